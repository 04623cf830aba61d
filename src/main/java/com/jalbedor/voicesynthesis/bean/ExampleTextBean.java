package com.jalbedor.voicesynthesis.bean;

/**
 * A sample text: its title, the text itself and the reader it was written for.
 */
public class ExampleTextBean {
    private String title;
    private String content;
    private String reader;

    public ExampleTextBean(String title, String content, String reader) {
        this.title = title;
        this.content = content;
        this.reader = reader;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getReader() {
        return reader;
    }
}
