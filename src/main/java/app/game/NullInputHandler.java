package app.game;

import k.m_2;
import screens.BaseScreen;

/**
 * Every input callback returns false and every hook is empty. Only the non-final methods can be
 * overridden by subclasses.
 */
public class NullInputHandler extends BaseScreen implements a.g_2, j.a_2.c_2 {
	public a.f_2 stage2;
	
	@Override
	public final void dispose2() {}

	@Override
	public final boolean b(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean c(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean d(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean e(float x, float y, int button) {
		return false;
	}

	@Override
	public boolean f(float x, float y) {
		return false;
	}

	@Override
	public final boolean g(int keycode) {
		return false;
	}

	/**
	 * Left empty and not final, so a subclass can supply its own build step.
	 */
	@Override
	public void build() {}

	@Override
	public final boolean i(char character) {
		return false;
	}

	@Override
	public final boolean j(int keycode) {
		return false;
	}

	@Override
	public boolean k(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean l(m_2 initialPointer1, m_2 initialPointer2, m_2 pointer1, m_2 pointer2) {
		return false;
	}

	@Override
	public boolean m(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean n(float x, float y, int pointer) {
		return false;
	}

	@Override
	public boolean o(float x, float y) {
		return false;
	}

	@Override
	public final boolean p(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean q(int amount) {
		return false;
	}

	/**
	 * The only pinch callback with a void return, so there is nothing to return here.
	 */
	@Override
	public void pinchStop() {
		
	}
}
