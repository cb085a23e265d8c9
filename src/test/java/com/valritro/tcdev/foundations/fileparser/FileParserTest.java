/*
 * Checks FileParser's line loop through a small subclass that collects each line's tokens until a
 * line holding only END. Each test writes a file, sets the token delimiter, and then calls
 * parseAll.
 */
package com.valritro.tcdev.foundations.fileparser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileParserTest {

	/** Collects the tokens of each line; a line "END" ends the parsing. */
	static class TokenParser extends FileParser {
		final List<List<String>> lines = new ArrayList<>();

		TokenParser(Path path) throws EParserException {
			super(path);
		}

		@Override
		protected boolean parseLine() throws EParserException {
			List<String> tokens = new ArrayList<>();
			while (hasNextToken())
				tokens.add(getNextToken());
			if (tokens.equals(Arrays.asList("END")))
				return false;
			lines.add(tokens);
			return true;
		}
	}

	static TokenParser parse(Path file, String delimiter, String... lines) throws Exception {
		Files.write(file, Arrays.asList(lines));
		TokenParser parser = new TokenParser(file);
		parser.setItsTokenDelimiter(delimiter);
		parser.parseAll();
		return parser;
	}

	@Test
	void parseAllSplitsLinesIgnoresCommentsAndStopsWhenParseLineSaysSo(@TempDir Path dir) throws Exception {
		// Text after # or // is dropped and the spaces around tokens are removed, while "z", after
		// END, never appears.
		TokenParser parser = parse(dir.resolve("in.txt"), ",", "a, b # c", "x,y // c", "END", "z");
		assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("x", "y")), parser.lines);
	}

	@Test
	void delimiterLongerThanOneCharacterIsDroppedWhole(@TempDir Path dir) throws Exception {
		// The two-character delimiter "::" is removed as a unit, so no empty tokens appear between
		// its characters.
		TokenParser parser = parse(dir.resolve("in.txt"), "::", "a::b::c");
		assertEquals(Arrays.asList(Arrays.asList("a", "b", "c")), parser.lines);
	}
}
