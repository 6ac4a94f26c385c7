/*
 * Holds one message text in a package-private field with public accessors.
 */
package com.rennovex.carpp.entity;

public class Messages {
    String content;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
