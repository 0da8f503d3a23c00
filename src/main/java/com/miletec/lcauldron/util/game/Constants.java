/*
 * Static strings shared across the game; the private constructor stops instantiation.
 */
package com.miletec.lcauldron.util.game;

public final class Constants {
	private Constants() {}

	public static final String GAME_PACKAGE = "com.miletec.lcauldron";
	public static final String NAME_OF_IMAGE_THAT_ALWAYS_EXSISTS = "null_image";
}
