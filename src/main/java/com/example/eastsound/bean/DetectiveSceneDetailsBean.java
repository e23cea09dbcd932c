/*
 * Read-only view of a case's progress: a star count for each of the five levels, carrySum and the
 * isNewPuzzle flag. The star counts are ints, so a level missing from the answer reads 0, while
 * isNewPuzzle is a string and can be null.
 */
package com.example.eastsound.bean;

/**
 * Stars per level of a detective case, answer of getDetectiveSceneDetails.
 */
public class DetectiveSceneDetailsBean {
    private int investigateStar;
    private int findErrorStar;
    private int smallReportStar;
    private int discoveryStar;
    private int strokeStar;
    private int carrySum;
    private String isNewPuzzle;

    public int getInvestigateStar() {
        return investigateStar;
    }

    public int getFindErrorStar() {
        return findErrorStar;
    }

    public int getSmallReportStar() {
        return smallReportStar;
    }

    public int getDiscoveryStar() {
        return discoveryStar;
    }

    public int getStrokeStar() {
        return strokeStar;
    }

    public int getCarrySum() {
        return carrySum;
    }

    public String getIsNewPuzzle() {
        return isNewPuzzle;
    }
}
