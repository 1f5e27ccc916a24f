// Stand-in for libGDX's Json (com.badlogic.gdx.utils.Json): only prettyPrint.
package q;

public final class Json {
	/** Re-parses the text and writes it indented as strict JSON, which n_2 reads back. */
	public String prettyPrint (String json) {
		f0 buffer = new f0(json.length() * 2);
		JsonValue.w(new n_2().parse(json), buffer, 0, new JsonValue.PrettyPrintSettings());
		return buffer.toString();
	}
}
