/*
 * Pairs one survey item id with the answer text given for it, both plain strings that stay null
 * until set.
 */
package net.fentanix.cookietv.model.vo;

public class SurveyResults {

    private String surveyItemId;
    private String input;

    public String getSurveyItemId() {
        return surveyItemId;
    }

    public void setSurveyItemId(String surveyItemId) {
        this.surveyItemId = surveyItemId;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

}
