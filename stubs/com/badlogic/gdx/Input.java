// Stand-in for libGDX's Input (AndroidInput): holds the processor that AndroidApplication feeds
// with touch and key events.
package com.badlogic.gdx;

public final class Input {
	private InputProcessor processor;
	private boolean catchBackKey;

	public void setInputProcessor (InputProcessor processor) {
		this.processor = processor;
	}

	public InputProcessor getInputProcessor () {
		return processor;
	}

	/** When true the back key goes to the processor instead of closing the activity. */
	public void setCatchBackKey (boolean catchBack) {
		catchBackKey = catchBack;
	}

	public boolean isCatchBackKey () {
		return catchBackKey;
	}

	/** Key codes, as Android reports them. */
	public static final class Keys {
		public static final int BACK = 4;
	}
}
