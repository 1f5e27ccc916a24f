// Stand-in for libGDX's Net (AndroidNet): the game only reaches its NetJavaImpl.
package com.badlogic.gdx;

import n.NetJavaImpl;

public final class Net {
	public final NetJavaImpl netJavaImpl = new NetJavaImpl();
}
