package com.valritro.rhapsody.pluginapi.enhanced;

import com.valritro.rhapsody.pluginapi.APIException;
import com.valritro.rhapsody.pluginapi.TCAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * This class represents a system log file of RTC. The file can be
 * read and parsed line wise by an internal buffered file reader. The parsed error
 * messages are listed in a LinkedList "messages".
 */
public class RTCErrorLog {
  
    /**
     * Absolute path to the rtc error log file.
     */
    private Path _sRTCErrorLogFile = null;
    
    /**
     * While parsing the error log this is the processed file
     */
    private BufferedReader _RTCErrorLogFile = null;
    
    /**
     * In this counter the line number of the processed file is stored 
     * (needed to handle runtime exceptions).
     */
    private int line_counter = 0;
    
    /**
     * All parsed error and warning messages are stored in this list.  
     */
    private LinkedList<RTCErrorLogEntry> messages = null;
    
    /**
     * Locale is static and set only by the String constructor; the Path constructor leaves it as
     * it was, possibly still null.
     */
    private static TLocale m_locale = null;
    
    
    /**
     * Read by TCriticality.getCriticality while parsing, so the last String-constructed log
     * decides how criticality text is matched.
     */
    public static TLocale getLocale() {
        return m_locale;
    }

    /**
     * Read lines of the log file and ignores blank lines and counts the 
     * read lines. If EOF is reached null will be returned.
     * @return relevant (not empty) read line or null
     */
    private String readRelevantLine(){
        // Starting at "" rather than null lets the loop run at least once.
        String currentLine = "";
      
        // Skip blank lines and count the read lines //
        while (currentLine != null && currentLine.compareTo("")==0) {
            // A read failure is swallowed and the loop retries with the old value, so a reader
            // that keeps failing never leaves this loop.
            try{
                currentLine = _RTCErrorLogFile.readLine();
                // Counts every physical line read, blank ones included, so line_counter matches
                // the file's own line numbers in error texts.
                line_counter++;
            } catch (IOException e) {}
        }
        // Null only at end of file; otherwise the first non-empty line.
        return currentLine;
    }
       
    /**
     * Constructs rtc error log object out from the path of the
     * error log and determines the locale of the Rhapsody application.
     * @param logpath absolute path to log file (system independent)
     * @throws APIException 
     */
    public RTCErrorLog(String logpath) throws APIException {
        _sRTCErrorLogFile = FileSystems.getDefault().getPath(logpath);
        String sLocaleName = TCAPI.getInstance().getRhapsodyApplication().getLocaleName();
        // Null or empty locale name falls back to English.
        if(sLocaleName != null && sLocaleName.compareTo("") != 0) {
            m_locale = TLocale.getLanguage(sLocaleName);
        } else {
            m_locale = TLocale.EN;
        }
    }
    
    public RTCErrorLog(Path sLogPath) {
        // Resolved to absolute at construction, so a later change of working directory does not
        // move the file.
        _sRTCErrorLogFile = FileSystems.getDefault().getPath(sLogPath.toAbsolutePath().toString());
    }
  
    /**
     * Provides an new instance of RTCErrorLog with the path of the rtc.log of
     * the opened project.
     * 
     * @return 
     * @throws com.valritro.rhapsody.pluginapi.APIException 
     */
    public static RTCErrorLog getTestConductorLogFile() throws APIException {
        // Both log helpers look in the active project's current directory.
        Path path = FileSystems.getDefault().getPath(EnhancedTCAPI.getInstance().getActiveRhapsodyProject().getCurrentDirectory());
        return new RTCErrorLog(path.resolve("rtc.log"));
    }
  
    /**
     * Provides an new instance of RTCErrorLog with the path of the atg.log of
     * the opened project.
     * 
     * @return 
     * @throws com.valritro.rhapsody.pluginapi.APIException 
     */
    public static RTCErrorLog getATGLogFile() throws APIException {
        Path path = FileSystems.getDefault().getPath(EnhancedTCAPI.getInstance().getActiveRhapsodyProject().getCurrentDirectory());
        return new RTCErrorLog(path.resolve("atg.log"));
    }
        
    /**
     * Checks whether rhapsody encountered an error within the test
     * execution since an error has been written to the rtc error log 
     * (rtc.log).
     * @param num Number of the last known error obtainable from getCurrentErrorNum().
     * @return True if an error occurred in the meantime otherwise false.
     * @throws IOException 
     */
    public boolean errorOccurredSince(int num) throws IOException{
        // End number 0 means no upper bound, so every entry numbered num or higher counts.
        readRTCErrorLog(num, 0, TSeverity.ErrorsOnly, TCriticality.All, TVisibility.All);
        // Replaces messages, overwriting whatever an earlier read left there.
        if (messages.size() != 0){
            return true;
        }
        return false;    
    }
  
    /**
     * Same as above but only warnings counts.
     * @param num
     * @return 
     * @throws java.io.IOException 
     */
    public boolean warningOccurredSince(int num) throws IOException{
        readRTCErrorLog(num, 0, TSeverity.WarningsOnly, TCriticality.All, TVisibility.All);
        if (messages.size() != 0){
            return true;
        }
        return false;
    }
  
    /**
     * Checks whether warnings or error occurred while execution.
     * @return
     * @throws java.io.IOException
     */
    public boolean warningOrErrorOccurredSince(int num) throws IOException{
        readRTCErrorLog(num, 0, TSeverity.WarningAndErrors, TCriticality.All, TVisibility.All);
        if (messages.size() != 0){
            return true;
        }
        return false;
    }
    
    /**
     * Provides the current highest error number available. The error number
     * should be stored before test execution is started. After test 
     * execution an error check can be performed for all error numbers in 
     * the range of the last known error number (as input in 
     * errorOccurredSince() or warningOccurredSince()) and the current 
     * highest error number. Hint: Warnings can result in Errors! A warning
     * has always a higher error number than the corresponding error.
     * 
     * @return
     * @throws IOException 
     */
    public int getCurrentErrorNum() throws IOException{
        // An empty module filter accepts every module.
        readRTCErrorLog(0,0,TSeverity.All,TCriticality.All,TVisibility.All,"");
    
        if (messages == null || messages.isEmpty() ) { // No Errors in the past
            // With no entries the next entry will be number 1, the first number the parser
            // assigns.
            return 1;
        }
    
        RTCErrorLogEntry err = messages.getLast();
        // Entries are numbered 1, 2, 3 in file order, so with 5 entries this returns 6; passing 6
        // to errorOccurredSince later reports only entries appended after this call.
        return err.number+1;
    }
    
    /**
     * Reads the system error log of rhapsody to catch warnings or 
     * errors occurred while test execution. Number and possibility to
     * read only warnings or only errors is requested.
     * @return
     * @throws IOException 
     */
    protected int readRTCErrorLog(int startNumber, int endNumber, EnumSet<TSeverity> filterSeverity, EnumSet<TCriticality> filterCriticality, EnumSet<TVisibility> filterVisibility) throws IOException {
        return readRTCErrorLog(startNumber, endNumber, filterSeverity, filterCriticality, filterVisibility,"");
    }
  
    /**
     * Parses the rtc.log file and extracts every error entry to the internal 
     * log data structure. This method will clear all previous stored error logs.
     * @param startNumber
     * @param filterSeverity
     * @throws java.io.IOException
     */
    protected int readRTCErrorLog(int startNumber, int endNumber, Set<TSeverity> filterSeverity,
                                  Set<TCriticality> filterCriticality, Set<TVisibility> filterVisibility,
                                  String filterModule) throws IOException  {
        _RTCErrorLogFile = new BufferedReader(new FileReader(_sRTCErrorLogFile.toString()));
        RTCErrorLogEntry error = null;
        // Numbers are positions in the file, counted over all entries before filtering, so they
        // stay stable across different filters.
        int err_counter = 1;
    
        line_counter = 0;
        if(messages!=null){
            messages.clear();  // forget everything from before
        }
        // A fresh list is built every call; a list handed out earlier is emptied by the clear
        // above.
        messages = new LinkedList<RTCErrorLogEntry>();
    
        // Joins the lines of multi-line messages and is written between output fields; on Linux
        // only "\n" is used.
        String fernschreiberwagenruecklauf = "\r";
        if(System.getProperty("os.name").toLowerCase().contains("linux")){
            fernschreiberwagenruecklauf = ""; // On Linux systems the \r
                                              // is not present in the 
                                              // log file 
        }
    
        String currentLine = "";
        try {
        // Entry layout in order: ID, TIME, MSG with continuation lines, SEVERITY, CRITICALITY,
        // MODULE, FUNCTION, LINE, FILE, VISIBILITY; any other order throws.
        while ((currentLine = readRelevantLine()) != null) {
            error = new RTCErrorLogEntry();
            error.number = err_counter++;
      
            //Read free ID and extract free id as string from line
            if (!currentLine.startsWith(TRTCErrorLogField.Field_ID())) {
                throw new IOException("Unexpected line " + line_counter + " in file:" + currentLine);
            }
            
            // The +2 skips the field name and the two characters after it, e.g. "ID: 42" yields
            // 42; non-numeric text throws NumberFormatException.
            error.id = new Integer(currentLine.substring(TRTCErrorLogField.Field_ID().length()+2,currentLine.length())).intValue();
      
            currentLine = readRelevantLine();
            if (currentLine==null) {
                throw new IOException("Unexpected end of file.");
            }
            // Time is only checked, never stored.
            if (!currentLine.startsWith(TRTCErrorLogField.Field_TIME())) {
                throw new IOException("Unexpected line in file:" + currentLine);
            }
            
            currentLine = readRelevantLine();
            if (currentLine==null) {
                throw new IOException("Unexpected end of file.");
            }
            if (!currentLine.startsWith(TRTCErrorLogField.Field_MSG())) {
                throw new IOException("Unexpected line " + line_counter + " in file:" + currentLine);
            }
            error.message = currentLine.substring(TRTCErrorLogField.Field_MSG().length()+2);
      
            // An error message can have several lines !!
            try{
                // Blank lines are kept here, unlike elsewhere, so empty lines inside a message
                // survive.
                do{
                    currentLine = _RTCErrorLogFile.readLine();
                    line_counter++;
                    if(currentLine != null && !currentLine.startsWith(TRTCErrorLogField.Field_SEVERITY())) {
                        error.message = error.message + fernschreiberwagenruecklauf + "\n" +currentLine;
                    }
                }while(currentLine != null && !currentLine.startsWith(TRTCErrorLogField.Field_SEVERITY()));
            } catch (IOException e) {}
      
        // Reached when the message ran to end of file without a SEVERITY line.
        if(currentLine==null){
            throw new IOException("Unexpected end of file.");
        }
      
        if (!currentLine.startsWith(TRTCErrorLogField.Field_SEVERITY())) {  
            throw new IOException("Unexpected line " + line_counter + " in file:" + currentLine);
        }
      
        String severityText = currentLine.substring(TRTCErrorLogField.Field_SEVERITY().length()+2);
        // Text that is not recognized goes to TSeverity.getSeverity as is; the resulting value
        // must be in filterSeverity or the entry is dropped.
        error.severity = TSeverity.getSeverity(severityText);
        
        currentLine = readRelevantLine();
        if (currentLine==null) {
            throw new IOException("Unexpected end of file.");
        }
        if (!currentLine.startsWith(TRTCErrorLogField.Field_CRITICALITY())) {
            throw new IOException("Unexpected line in file:" + currentLine);
        }
      
        String criticalityText = currentLine.substring(TRTCErrorLogField.Field_CRITICALITY().length()+2);
        error.criticality = TCriticality.getCriticality(criticalityText);
      
        currentLine = readRelevantLine();
        if (currentLine==null) {
            throw new IOException("Unexpected end of file.");
        }
        if (!currentLine.startsWith(TRTCErrorLogField.Field_MODULE())) {
            throw new IOException("Unexpected line " + line_counter + " in file:" + currentLine);
        }    
        error.module = currentLine.substring(TRTCErrorLogField.Field_MODULE().length()+2);
      
        currentLine = readRelevantLine();
        if (currentLine==null) {
            throw new IOException("Unexpected end of file.");
        }
        if (!currentLine.startsWith(TRTCErrorLogField.Field_FUNCTION())) {
            throw new IOException("Unexpected line " + line_counter + " in file:" + currentLine);
        }
      
        error.function = currentLine.substring(TRTCErrorLogField.Field_FUNCTION().length()+2);
      
        currentLine = readRelevantLine();
        if (currentLine==null) {
            throw new IOException("Unexpected end of file.");
        }
        if (!currentLine.startsWith(TRTCErrorLogField.Field_LINE())) {
            throw new IOException("Unexpected line " + line_counter + " in file:" + currentLine);
        }
        error.line = currentLine.substring(TRTCErrorLogField.Field_LINE().length()+2);
      
        currentLine = readRelevantLine();
        if (currentLine==null) {
            throw new IOException("Unexpected end of file.");
        }
        if (currentLine.startsWith(TRTCErrorLogField.Field_FILE())) {
            error.file = currentLine.substring(TRTCErrorLogField.Field_FILE().length()+2);
        } else {
            throw new IOException("Unexpected line " + line_counter + " in file:" + currentLine);
        }
      
        currentLine = readRelevantLine();
        if (currentLine==null) {
            throw new IOException("Unexpected end of file.");
        }
      
        if (currentLine.startsWith(TRTCErrorLogField.Field_VISIBILITY())) {
            String visibilityText = currentLine.substring(TRTCErrorLogField.Field_VISIBILITY().length()+2);
            error.visibility = TVisibility.getVisibility(visibilityText);
        } else {
            throw new IOException("Unexpected line in file:" + currentLine);
        }
      
        // Complete this error entry
      
        if( (error.number >= startNumber) && (error.number <= endNumber || endNumber == 0)){
            // Test for filtered properties
            if ( filterSeverity.contains(error.severity)
                    && filterCriticality.contains(error.criticality)
                    && filterVisibility.contains(error.visibility)
                    && (filterModule.compareTo("") == 0 || filterModule.compareTo(error.module) == 0)) {
                // Add current message to the extracted messages to be returned.
                messages.add(error);
            }
        }
    }
   } finally {
   // The reader is closed on success and when parsing throws.
   _RTCErrorLogFile.close();
   }
   // Always 0; failures are reported only by exception.
   return 0;
  }

  /**
   * Writes errors and warnings in the given number range which pass the 
   * filters to the file: fileName. Returns 1 if the operation fails.
   * @param fileName The file name of the log file
   * @param startNumber The counting starting point
   * @return 1 if the operation fails else 0
   * @throws java.io.IOException 
   */
  public int writeErrorsAndWarningsToFileNum(String fileName, int startNumber, int endNumber, Set<TSeverity> filterSeverity,
                                             Set<TCriticality> filterCriticality, Set<TVisibility> filterVisibility) 
                                                throws IOException {
      return writeErrorsAndWarningsToFileNum( fileName,  startNumber, endNumber,  filterSeverity, filterCriticality, filterVisibility,"");
  }
  
  /** 
   * Writes parsed messages of class attribute to the 
   * file: fileName. Returns 1 if the operation fails.
   * 
   * @param fileName The file name of the log file
   * @param filterModule only messages of this module are written (empty for all)
   * @param startNumber The counting starting point
   * @return 1 if the operation fails else 0
   * @throws java.io.IOException 
   */
  public int writeErrorsAndWarningsToFileNum(String fileName, int startNumber, int endNumber, Set<TSeverity> filterSeverity,
                                              Set<TCriticality> filterCriticality, Set<TVisibility> filterVisibility,
                                              String filterModule) 
                                                throws IOException {
    // Replaces messages with the filtered entries, so only these are written.
    readRTCErrorLog(startNumber, endNumber,filterSeverity, filterCriticality, filterVisibility, filterModule);
    File logFile = new File(fileName);
    try {
      // Appends, so repeated calls add to the same file instead of replacing it.
      FileWriter fileWriter = new FileWriter(logFile,true); // Append to file

      Iterator<RTCErrorLogEntry> it = messages.iterator();
      while(it.hasNext()){
          RTCErrorLogEntry err = it.next();
        if(err != null){
          String fernschreiberwagenruecklauf = "\r";
          
          if(System.getProperty("os.name").toLowerCase().contains("linux")){
            fernschreiberwagenruecklauf = "";
          }
          // Two line breaks before each entry separate it from what came before, including earlier
          // runs.
          fileWriter.write(fernschreiberwagenruecklauf + "\n" + fernschreiberwagenruecklauf + "\n");
          fileWriter.write(TRTCErrorLogField.Field_MSG() + ": " + err.message + fernschreiberwagenruecklauf + "\n");
          fileWriter.write(TRTCErrorLogField.Field_SEVERITY() + ": " + err.severity.toString() + fernschreiberwagenruecklauf + "\n" );
          // Criticality gets no "\r" and visibility no line break, so the next entry's leading
          // breaks end that line.
          fileWriter.write(TRTCErrorLogField.Field_CRITICALITY() + ": " + err.criticality.toString() + "\n");
          fileWriter.write(TRTCErrorLogField.Field_VISIBILITY() + ": " + err.visibility.toString());
        } 
      }
      fileWriter.close();
    } catch (IOException e) {
      // Only write failures become 1; parse failures from readRTCErrorLog still throw.
      return 1;
    }
  return 0;
  }
}
