/*
 * Pairs an event id with a list of SurveyResults; setSurveyResults stores the caller's list
 * itself, so later changes to that list show through the getter.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

public class RequestEvent {

    private String eventId;
    private List<SurveyResults> surveyResults;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public List<SurveyResults> getSurveyResults() {
        return surveyResults;
    }

    public void setSurveyResults(List<SurveyResults> surveyResults) {
        this.surveyResults = surveyResults;
    }
}
