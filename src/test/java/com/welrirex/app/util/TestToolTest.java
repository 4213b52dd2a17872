/*
 * Runs the Test tool's main with standard output captured and checks that it prints exactly two
 * lines, the second being the plain text.
 */
package com.welrirex.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The cipher tool prints a ciphertext, then the text it decrypts back to. */
public class TestToolTest {

	@Test
	public void printsCiphertextThenText() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			com.welrirex.app.util.Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Writing and decoding in UTF-8 keeps the Chinese text intact whatever the platform
		// charset, and \R splits on any line break.
		String[] lines = buffer.toString(StandardCharsets.UTF_8.name()).split("\\R");
		assertEquals(2, lines.length);
		assertNotEquals("你好你好你好你好", lines[0]);
		assertEquals("你好你好你好你好", lines[1]);
	}
}
