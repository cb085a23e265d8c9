package com.valritro.tcdev.foundations.fileparser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Base line-by-line parser: the whole file is read when the object is built, then subclasses pull
 * lines and take comma-delimited tokens from each one.
 */
public abstract class FileParser {

	//-------------------------------------------------------------------------
	// Constructors and destructors
	//-------------------------------------------------------------------------

	/**
	 * Construct the FileParser from a file specified with its full path
	 */
	protected FileParser( final Path path ) throws EParserException {
		
        if( path == null )
        	throw new EParserException( "Invalid path (null)" );
        
		// Initialise comment symbols with "//" and "#"
		this.setListOfCommentSymbols( "//", "#" );

		// Check that the file exists, is readable and is not a directory
        itsPath = path;
        // The checks below give clearer messages than the IOException readAllLines would throw.
        File file = this.getItsFile();
		if( !file.exists() ) 
		{
			throw new EParserException( 
					"Failed to parse file '" + file.getAbsolutePath() 
					+ "', the file does not exist." 
					);
		}
		if( !file.canRead() )
		{
			throw new EParserException( 
					"Failed to parse file '" + file.getAbsolutePath() 
					+ "', the file is not readable." 
					);
		}
		if( file.isDirectory() )
		{
			// the path specified is a directory. Throw an error
			throw new EParserException( 
					"Failed to parse file '" + file.getAbsolutePath()
					+ "', file is a directory." 
					);
		}
		
		// Read in the list of lines
		try
		{
			// Uses the platform default charset, so the same file can read differently on another
			// machine.
			itsLinesList = Files.readAllLines( itsPath, Charset.defaultCharset() );
		}
		catch( IOException e1 )
		{
			throw new EParserException( 
					"Failed to read lines of file '" + file.getAbsolutePath() + "'",
					e1 
					);
		}
		
		// prepare the lines iterator and initialise the counter
		itsLinesIterator = itsLinesList.iterator();
		// Counts from 1 after the first nextLine, so messages show line numbers as a person would
		// count them.
		itsLineCounter = 0;
	}

	protected FileParser( final String sFile ) throws EParserException
	{
		this(FileSystems.getDefault().getPath(sFile));
	}

	//-------------------------------------------------------------------------
	// Public methods
	//-------------------------------------------------------------------------

	public void addCommentSymbol( final String s )
	{
		itsListOfCommentSymbols.add( s );
	}

	public void setItsTokenDelimiter( final String sDelimiter )
	{
		itsTokenDelimiter = sDelimiter;
	}

	/**
	 * Replaces all current comment symbols instead of adding to them.
	 */
	public void setListOfCommentSymbols( final String... args )
	{
		itsListOfCommentSymbols = new LinkedList<String>();
		for( String s : args )
			this.addCommentSymbol( s );
	}

	//-------------------------------------------------------------------------
	// Protected methods
	//-------------------------------------------------------------------------
	
	protected String getNextToken() throws EParserException
	{
		// Tokens have to be at least one character long
		if( itsCurrentWorkingLine.length() == 0 )
		{
			throw new EParserException(
					"Invalid format (no more tokens) of file '" 
					+ itsPath.toString() 
					+ "' in line " 
					+ itsLineCounter 
					);
		}

		// find next delimiter symbol and return the token up to the 
		// delimiter and remove the token (delimiter and characters up to
		// it) from the working line
		int nPosDelimiter = itsCurrentWorkingLine.indexOf( itsTokenDelimiter );
		
		// find next comment symbol
		Iterator<String> itCommentSymbol = itsListOfCommentSymbols.iterator();
		int nPosComment = -1;
		while( itCommentSymbol.hasNext() )
		{
			String sCommentSymbol = itCommentSymbol.next();
			int nPosSymbol = itsCurrentWorkingLine.indexOf( sCommentSymbol );
			
			// Keeps the earliest match among all comment symbols, whatever order they were added
			// in.
			if( nPosSymbol != -1 && (nPosComment == -1 || nPosSymbol < nPosComment) )
				nPosComment = nPosSymbol;
		}

		//
		// determine the position of the next token. Rule to apply here is to 
		// check if comment and token delimiter symbol has found in the working
		// line. If none of these have been found then use a -1 as the position.
		// If any of these has been found then use the closer one.
		//
		int nPos;
		// Example: in "a,b # c" the delimiter at 1 comes before the comment at 4, so the token is
		// "a" and the rest is "b # c".
		if( nPosComment == -1 )
			nPos = nPosDelimiter;
		else if( nPosDelimiter == -1 )
			nPos = nPosComment;
		else if( nPosDelimiter < nPosComment )
			nPos = nPosDelimiter;
		else
			nPos = nPosComment;

		// filter token
		String sToken = "";
		if( nPos == -1 ) {
			// Encountered either a point where no more tokens will follow
			// in the line or we are at the end of the line
			sToken = itsCurrentWorkingLine;
			// With no delimiter or comment, the rest of the line is the last token and the line is
			// emptied.
			itsCurrentWorkingLine = "";
		}
		else
		{
			sToken = itsCurrentWorkingLine.substring( 
					0,
					nPos 
					);
			// Drops the whole delimiter after the token; a comment ends the line.
			itsCurrentWorkingLine = nPos == nPosComment ? "" : itsCurrentWorkingLine.substring( nPos + itsTokenDelimiter.length() );
		}
		
		// Only the returned token is trimmed; the remaining working line keeps its spaces.
		return sToken.trim();
	}

	/**
	 * Returns a value to indicate whether there are more lines in the file or not
	 */
	protected boolean hasNextLine()
	{
		return itsLinesIterator.hasNext();
	}

	/**
	 * Returns a value to indicate whether the current working line has any text
	 * left to be read or not. Either there is another token to be read (returns
	 * true) or we are at the end of the line (returns false). Note that this is 
	 * a *very* basic check. Since it will only check whether the current working
	 * line contains more characters or not. Comment symbols will not be taken
	 * into account, so think before you use it!
	 */
	protected boolean hasNextToken()
	{
		// A line that holds only a comment still counts as having a token.
		return (itsCurrentWorkingLine.trim().length() > 0);
	}

	/**
	 * Gets the next line and prepare it for processing
	 * @return true if there is a line to be read, false if we are at the end of the file
	 */
	protected boolean nextLine()
	{
		// Advances the same iterator that parseAll uses, so mixing the two skips lines.
		if( !itsLinesIterator.hasNext() )
			return false;
		
		itsCurrentWorkingLineOrig = itsLinesIterator.next();
		itsCurrentWorkingLine = itsCurrentWorkingLineOrig;
		itsLineCounter++;
		
		return true;
	}
	
	protected int getCurrentLine()
	{
		return itsLineCounter;
	}
	
	protected Integer getNextIntegerToken() throws EParserException
	{
		String sToken = this.getNextToken();
		Integer nToken = null;
		
		try{
			// Surrounding whitespace is already trimmed; signs are accepted, but values out of int
			// range throw, as with any non-number.
			nToken = new Integer(sToken);
		}
		catch( NumberFormatException e )
		{
			throw new EParserException(
					"Failed to convert token '" 
					+ sToken 
					+ "' in file '" 
					+ itsPath.toString() 
					+ "' line " 
					+ itsLineCounter
					+ " into an Integer",
					e );
		}
		
		return nToken;
	}
	
	protected Long getNextLongToken() throws EParserException
	{
		String sToken = this.getNextToken();
		Long lToken = null;
		
		try{
			lToken = new Long(sToken);
		}
		catch( NumberFormatException e )
		{
			throw new EParserException(
					"Failed to convert token '" 
					+ sToken 
					+ "' in file '" 
					+ itsPath.toString() 
					+ "' line " 
					+ itsLineCounter
					+ " into a Long",
					e );
		}
		
		return lToken;
	}
	
	protected BigInteger getNextBigIntegerToken() throws EParserException
	{
		String sToken = this.getNextToken();
		BigInteger lToken = null;
		
		try{
			lToken = new BigInteger(sToken);
		}
		catch( NumberFormatException e )
		{
			throw new EParserException(
					"Failed to convert token '" 
					+ sToken 
					+ "' in file '" 
					+ itsPath.toString() 
					+ "' line " 
					+ itsLineCounter
					+ " into a BigInteger",
					e );
		}
		
		return lToken;
	}
	
	/**
	 * Only the exact tokens "0" and "1" are accepted; "true" and "false" are rejected.
	 */
	protected Boolean getNextBooleanToken() throws EParserException
	{
		String sToken = this.getNextToken();
		Boolean bToken = null;
		
		if( sToken.compareTo("0" ) == 0 )
			bToken = Boolean.FALSE;
		else if( sToken.compareTo("1" ) == 0)
			bToken = Boolean.TRUE;
		else
			throw new EParserException(
					"Failed to convert token '" 
					+ sToken 
					+ "' in file '" 
					+ itsPath.toString() 
					+ "' line " 
					+ itsLineCounter
					+ " into a boolean" );
		
		return bToken;
	}
	
	
	//-------------------------------------------------------------------------

	protected void parseAll() throws EParserException, EItemException
	{
		// start parsing the file
		while( this.hasNextLine() )
			if( !parseNextLine() ) break;
	}

	//-------------------------------------------------------------------------
	// Protected abstract methods
	//-------------------------------------------------------------------------

	/* This function gets called every time a line is being read from the
	 * file and it needs to be implemented for the specific parsing class.
	 * Returns true if the parsing needs to carry on and false when this 
	 * line is the end of the contents to be parsed.
	 */
	protected abstract boolean parseLine() throws EParserException, EItemException;
	
	
	//-------------------------------------------------------------------------
	// Private methods
	//-------------------------------------------------------------------------

	/* This function reads the next line of the file and passes it on
	 * to parseLine, which needs to be overridden by the child class. It
	 * returns false when there is no line left, otherwise the result of
	 * parseLine.
	 */
	private boolean parseNextLine() throws EParserException, EItemException
	{
		// Duplicates nextLine; keep the two in step so line counting stays the same.
		if( !itsLinesIterator.hasNext() )
			return false;
		
		itsCurrentWorkingLineOrig = itsLinesIterator.next();
		itsCurrentWorkingLine = itsCurrentWorkingLineOrig;
		itsLineCounter++;
		
		return parseLine();
	}
	

	protected File getItsFile() {
		return itsPath.toFile();
	}
	
	//-------------------------------------------------------------------------
	// Private data
	//-------------------------------------------------------------------------

	/* List of symbols defined as being comment symbols. All further characters 
	 * in a line that come after this symbol are ignored
	 */
	private List<String> itsListOfCommentSymbols = new LinkedList<String>();

	/* Token delimiter symbol. A token is defined as a string of characters up 
	 * to the token delimiter symbol in a line
	 */
	private String itsTokenDelimiter = ",";

	/* Remaining part of the current line that is still to be tokenised
	 */
	protected String itsCurrentWorkingLine = "";
	/* Original line read from the file (without any modification)
	 */
	protected String itsCurrentWorkingLineOrig = "";
	/* List of lines read from the file. Each line is a
	 * string stored in one of the list entries
	 */
	protected List<String> itsLinesList = null;
	/* Iterator we use to run over the lines to parse
	 */
	protected Iterator<String> itsLinesIterator = null;
	/* Line counter: attribute to keep track of file contents,
	 * useful to find syntax errors and indicate the user the 
	 * file and line where they appear.
	 */
	protected int itsLineCounter = 0;
	
	protected final Path itsPath;

}
