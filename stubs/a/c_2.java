// Stand-in for libGDX's ApplicationListener / ApplicationAdapter: every hook is empty.
package a;

public class c_2 {
	public void create () {}

	public void resize (int width, int height) {}

	public void render () {}

	public void pause () {}

	public void resume () {}

	public void dispose () {}
}
