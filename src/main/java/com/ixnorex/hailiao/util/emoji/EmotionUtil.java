/*
 * Demonstrates turning a backslash-zero emoji code into an image tag; for input \000 the captured
 * digits are 00.
 */
package com.ixnorex.hailiao.util.emoji;

public class EmotionUtil {

	public static void main(String[] args) {
		String regex = "\\\\0(\\d+)";
		String input = "\\000";
		input = input.replaceAll(regex,
				"<img src='http://emoji-cdn.example/$1.jpg?imageView2/1/w/25'>");
		System.out.println(input);
	}

}
