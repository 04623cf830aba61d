/*
 * Holds a feedback topic's text and its SubjectDT string, each readable through a getter.
 */
package com.jalbedor.voicesynthesis.bean;

/**
 * The user's feedback topics.
 */
public class FeedbackTopicDetailsBean {

    public static class FeedbackTopic {
        private String SubjectContent;
        private String SubjectDT;

        public String getSubjectContent() {
            return SubjectContent;
        }

        public String getSubjectDT() {
            return SubjectDT;
        }
    }
}
