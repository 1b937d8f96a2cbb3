/*
 * Writes a per-replication, tab-separated event log for one task. apply finds the task named by
 * getName2, deletes the log file, writes a fresh header, raises the task's token holding capacity,
 * and registers a listener. The listener appends one line whenever a token completes, is abandoned
 * or terminates. It opens and closes the file for every entry, logs the last token info recorded
 * for that token, and then removes that info from the task. Deleting before writing the header
 * means each apply starts the file anew.
 */
package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.ITaskEventListener;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Resource;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.core.TaskCommon;
import com.belrotro.lsim.simulation.core.TaskTokenInfo;
import com.belrotro.lsim.simulation.core.Token;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;

public class TaskEventLogWriter extends ParameterBinding {


    /**
     * Only completion, abandonment and termination produce a line. Arrival, start and waiting
     * events are ignored.
     */
    private static class TaskEventlogListener implements ITaskEventListener {

        /**
         * Second resolution, formatted in the JVM's default time zone.
         */
        private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        private String logFile;
        private String scenarioName;

        TaskEventlogListener(String strFile, String strScenarioName) {
            logFile = strFile;
            scenarioName = strScenarioName;
        }

        @Override
        public void onTokenArrived(Token token) {
            // nothing
        }

        @Override
        public void onTokenStarted(Token token) {
            // nothing
        }

        @Override
        public void onTokenWaitingForResourceStarted(Token token) {
            // nothing

        }

        @Override
        public void onTokenCompleted(Token token) {
            logToken(token);
        }

        @Override
        public void onTokenAbandoned(Token token) {
            logToken(token);

        }

        @Override
        public void onTokenTerminated(Token token) {
            logToken(token);
        }

        private void logToken(Token token) {
            // When several infos exist for the token, only the last one is logged. Removing it
            // afterwards stops the task's collection from keeping tokens that are already logged.
            TaskCommon task = (TaskCommon)token.getLocation();
            TaskTokenInfo[] arrInfo = task.getTokenCollection().getTokenInfoForToken(token);
            if (arrInfo.length > 0) {
                TaskTokenInfo tti = arrInfo[arrInfo.length - 1];
                this.writeLogEntry(tti);
                task.getTokenCollection().remove(tti);
            }
        }

        private void writeLogEntry(TaskTokenInfo tti) {
            FileOutputStream fos = null;
            OutputStreamWriter writer = null;
            Model model = tti.getToken().getModel();
            int replication = model.getExecutive().getReplication();
            TaskCommon task = (TaskCommon) tti.getToken().getLocation();
            try {
                // Append mode, so each entry follows the header written by apply. The file is
                // reopened for every entry.
                fos = new FileOutputStream(this.logFile, true);
                writer = new OutputStreamWriter(fos, "UTF-8");
                long tokenId = tti.getToken().getUniqueId();
                String elementName = task.getLoggableName();
                String arrived = this.formatArrived(model, tti);
                String started = this.formatStarted(model, tti);
                String completed = this.formatCompleted(model, tti);
                String resources = this.formatResources(model, tti);
                // Each value is passed in as a String, which stops MessageFormat from adding digit
                // grouping (for example, token 12345 would otherwise print as "12,345"). Each line
                // ends with CRLF.
                writer.write(MessageFormat.format("{0}\t{1}\t{2}\t{3}\t{4}\t{5}\t{6}\t{7}\r\n",
                        this.scenarioName, String.valueOf(replication), String.valueOf(tokenId), elementName,
                        arrived, started, completed, resources));
            }
            catch (FileNotFoundException ex ) {
                // Failures are logged through the model's logger and not rethrown, so the
                // simulation continues and only this entry is lost.
                model.getLogger().traceException(ex,
                        MessageFormat.format("FileNotFoundException generated while attempting to append to the token event log. Task: {0}. Token: {1}", task.getLoggableName(), tti.getToken()));
            }
            catch (UnsupportedEncodingException ex) {
                model.getLogger().traceException(ex,
                        MessageFormat.format("UnsupportedEncodingException generated while attempting to append to the token event log. Task: {0}. Token: {1}", task.getLoggableName(), tti.getToken()));
            }
            catch (IOException ex) {
                model.getLogger().traceException(ex,
                        MessageFormat.format("IOException generated while attempting to append to the token event log. Task: {0}. Token: {1}", task.getLoggableName(), tti.getToken()));
            }
            finally {
                if (writer != null) {
                    try {
                        writer.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (fos != null ) {
                    try {
                        fos.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        private String formatArrived(Model model, TaskTokenInfo tti) {
            // The Arrived column is taken from the info's start time, converted to a calendar date
            // by the executive.
            String strArrived = dateFormat.format(
                    model.getExecutive().getCalendarFromTime(tti.getTimeStarted()).getTime());
            return strArrived;
        }

        private String formatStarted(Model model, TaskTokenInfo tti) {
            double time = tti.getTimeStarted();
            // The start of the first resource usage period is used when there is one. Example:
            // start time 10 and a first period starting at 25 give a Started time of 25.
            if (tti.getResourceUsagePeriods().size() > 0) {
                time = tti.getResourceUsagePeriods().get(0).getStarted();
            }
            String strStarted = dateFormat.format(model.getExecutive().getCalendarFromTime(time).getTime());
            return strStarted;
        }

        private String formatCompleted(Model model, TaskTokenInfo tti) {
            String strCompleted = dateFormat.format(model.getExecutive().getCalendarFromTime(tti.getTimeCompleted()).getTime());
            return strCompleted;
        }

        private String formatResources(Model model, TaskTokenInfo tti) {
            String strResources = "";
            for (Resource r : tti.getResources()) {
                // Every resource name is followed by a tab, so a token with no resources leaves
                // this column empty.
                strResources += r.getLoggableName() + "\t";
            }

            return strResources;
        }
    }

    /** Extract the path where the model is stored using the MODEL_PATH environment variable
     */
    private String getModelPath() {
        // Returns an empty string when MODEL_PATH is unset, does not exist or cannot be checked,
        // so the log file name is then relative to the working directory.
        String strPath = "";

        String strModel;

        strModel = System.getenv("MODEL_PATH");
        if (strModel != null) {
            try {
                if ((new File(strModel)).exists()) {
                    // make sure it ends with a separator
                    if (strModel.endsWith(Character.toString(File.separatorChar)) == false) {
                        strModel += File.separatorChar;
                    }
                    strPath = strModel;
                }
            } catch (SecurityException ex) {
                // do nothing
            }
        }

        return strPath;
    }

    /** Build the path + name of the log file
     */
    private String buildLogFileName(int replication) {
        // Example: path "/models/", scenario "Base" and replication 3 give
        // "/models/Base_R003_events.log". The pattern pads the replication to at least three
        // digits.
        String strFile = MessageFormat.format("{0}{1}_R{2,number,000}_events.log", this.getModelPath(), this.scenarioName, replication);
        return strFile;
    }

    /** Delete a file
     */
    private void deleteFile(String strFileName) {
        try {
            File f = new File(strFileName);
            // The boolean result is ignored, so a missing file is not an error.
            f.delete();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    /** Write the header to the output file
     */
    private void writeHeader(String strOutputFileName) {
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;
        try {
            fos = new FileOutputStream(strOutputFileName, true);
            writer = new OutputStreamWriter(fos, "UTF-8");
            writer.write("Scenario\tReplication\tTokenId\tElement\tArrived\tStarted\tCompleted\tResources\r\n");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
           // Only the writer is closed. Closing an OutputStreamWriter also closes the stream it
           // wraps.
           if (writer != null) {
               try {
                   writer.close();
               } catch (IOException ex) {

               }
            }
        }
    }

    /**
     * Used in the log file name and passed to every listener for the first column of each line.
     */
    private String scenarioName;

    public TaskEventLogWriter(IReader reader, CodeExpressionProvider codeExpressionProvider, DataElement element, String strBindTarget, String strScenarioName) {
        super(reader, codeExpressionProvider, element, strBindTarget);
        this.scenarioName = strScenarioName;
    }

    @Override
    void prepare(Model model) {
        // none
    }

    @Override
    public void apply(Model model) {
        // bind an event handler
        Task task = (Task)model.getElements().find(this.getName2());
        if (task != null) {
            // A model without an executive logs under replication 0.
            String logFile = this.buildLogFileName(model.getExecutive() != null ? model.getExecutive().getReplication() : 0);
            this.deleteFile(logFile);
            this.writeHeader(logFile);

            // unlimited holding capacity
            task.getTokenCollection().setCapacity(Integer.MAX_VALUE);

            // The listener owns the file name and scenario name, and it opens the file itself for
            // every entry.
            TaskEventlogListener del = new TaskEventlogListener(logFile, scenarioName);
            task.getTaskEventManager().addTaskEventListener(del);
        }
    }
}
