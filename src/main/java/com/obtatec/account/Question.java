package com.obtatec.account;

/**
 * One security question: its id and its text. The text is what a spinner's ArrayAdapter shows.
 */
public class Question {
    private String id;
    private String question;

    public Question(String id, String question) {
        this.id = id;
        this.question = question;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public String toString() {
        return question;
    }
}
