/*
 * Maps the five processing-mode codes to and from their names, and builds a ProcessingMode object
 * that decides, for each token, whether a task cycle is processed. parse turns text into a code,
 * and create turns a code into a subclass instance. Each subclass overrides shouldProcess with its
 * own rule, or keeps the base class's unconditional true. Unrecognised text or codes fall through
 * to Always in all three mappings, so parse, toString and create must stay in step when a mode is
 * added.
 */
package com.belrotro.lsim.simulation.core;

public class TaskCycleProcessingMode {
    public static final int Always = 0;
    public static final int None = 1;
    public static final int OncePerTokenInstance = 2;
    public static final int OncePerBatch = 3;
    public static final int OncePerSimulation = 4;

    /**
     * Matching ignores case, and any text that matches no known name yields Always (0); a null
     * text throws NullPointerException.
     */
    public static int parse(String text) {
        int invalid = -1;
        int mode;
        if (text.equalsIgnoreCase("OncePerSimulation")) {
            mode = 4;
        } else if (text.equalsIgnoreCase("OncePerTokenInstance")) {
            mode = 2;
        } else if (text.equalsIgnoreCase("OncePerBatch")) {
            mode = 3;
        } else if (text.equalsIgnoreCase("None")) {
            mode = 1;
        } else {
            mode = 0;
        }
        return mode;
    }

    /**
     * Reverse of parse: any code outside 1 to 4, such as -1 or 7, is reported as "Always".
     */
    public static String toString(int mode) {
        String unknownName = "Unknown";
        String name;
        if (mode == 4) {
            name = "OncePerSimulation";
        } else if (mode == 2) {
            name = "OncePerTokenInstance";
        } else if (mode == 3) {
            name = "OncePerBatch";
        } else if (mode == 1) {
            name = "None";
        } else {
            name = "Always";
        }
        return name;
    }

    static class ProcessOncePerBatch extends ProcessingMode {
        ProcessOncePerBatch() {
            super(3);
        }

        @Override
        boolean shouldProcess(Token token) {
            boolean process = true;
            // A token outside a batch, or one already holding a committed resource, is processed;
            // otherwise only the batch member at index 1 is, so a token at index 2 with no
            // committed allocation gets false.
            if (token.getBatch() != null && !this.hasCommittedResource(token)) {
                process = token.getBatch().getIndexInBatch() == 1L;
            }

            return process;
        }

        /**
         * Stops at the first committed allocation, and an empty allocation list gives false.
         */
        private boolean hasCommittedResource(Token token) {
            boolean committed = false;

            for (int i = 0; i < token.getResourcesAllocated().size() && !committed; ++i) {
                committed = token.getResourcesAllocated().get(i).isCommit();
            }

            return committed;
        }
    }

    static class ProcessOncePerTokenInstance extends ProcessingMode {
        ProcessOncePerTokenInstance() {
            super(2);
        }

        @Override
        boolean shouldProcess(Token token) {
            int visits = 0;

            // Scans the visited list from the end, counting entries equal to the current location;
            // a second match means the token has been here before, e.g. [A, B, A] at A returns
            // false while [B, A] at A returns true.
            for (int i = token.getLocalVisitedList().size() - 1; i >= 0; --i) {
                if (((Symbol) token.getLocalVisitedList().get(i)).equals(token.getLocation())) {
                    ++visits;
                    if (visits > 1) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    static class ProcessOncePerSimulation extends ProcessingMode {
        /**
         * The flag lives in this instance, so the single true goes to the first caller among all
         * who share this object; a fresh instance from create starts pending again.
         */
        private boolean pending = true;

        ProcessOncePerSimulation() {
            super(4);
        }

        @Override
        boolean shouldProcess(Token token) {
            if (this.pending) {
                this.pending = false;
                return true;
            } else {
                return false;
            }
        }
    }

    static class ProcessNone extends ProcessingMode {
        ProcessNone() {
            super(1);
        }

        @Override
        boolean shouldProcess(Token token) {
            return false;
        }
    }

    static class ProcessAlways extends ProcessingMode {
        ProcessAlways() {
            super(0);
        }
    }

    abstract static class ProcessingMode {
        private int mode;

        protected ProcessingMode(int mode) {
            this.mode = mode;
        }

        int getMode() {
            return this.mode;
        }

        /**
         * Default rule, used unchanged by ProcessAlways.
         */
        boolean shouldProcess(Token token) {
            return true;
        }

        /**
         * Codes other than 1 to 4, including 0, produce ProcessAlways.
         */
        static ProcessingMode create(int mode) {
            Object none = null;
            ProcessingMode processingMode;
            if (mode == 4) {
                processingMode = new ProcessOncePerSimulation();
            } else if (mode == 2) {
                processingMode = new ProcessOncePerTokenInstance();
            } else if (mode == 3) {
                processingMode = new ProcessOncePerBatch();
            } else if (mode == 1) {
                processingMode = new ProcessNone();
            } else {
                processingMode = new ProcessAlways();
            }

            return processingMode;
        }
    }
}
