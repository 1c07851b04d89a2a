/*
 * Holds four optional text fields about a course (name, fees, travel cost and subsistence), each
 * with its own getter and setter and no checks on the values.
 */
package com.ls.erota.core.data.vo;

public class LeaveTypeExtraFields {

    private String courseName;
    private String courseFees;
    private String travelCost;
    private String subsistence;


    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseFees() {
        return courseFees;
    }

    public void setCourseFees(String courseFees) {
        this.courseFees = courseFees;
    }

    public String getTravelCost() {
        return travelCost;
    }

    public void setTravelCost(String travelCost) {
        this.travelCost = travelCost;
    }

    public String getSubsistence() {
        return subsistence;
    }

    public void setSubsistence(String subsistence) {
        this.subsistence = subsistence;
    }


    @Override
    public String toString() {
        // Every field is printed whether it is set or not; a null field shows as the word null
        // inside the quotes, for example courseName='null'.
        return "LeaveTypeExtraFields{" +
                "courseName='" + courseName + '\'' +
                ", courseFees='" + courseFees + '\'' +
                ", travelCost='" + travelCost + '\'' +
                ", subsistence='" + subsistence + '\'' +
                '}';
    }

}
