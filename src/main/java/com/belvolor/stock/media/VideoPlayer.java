/*
 * Exposes a static play method whose empty body ignores the path.
 */
package com.belvolor.stock.media;

public class VideoPlayer {
	public static void play(String filePath) {
	}
}
