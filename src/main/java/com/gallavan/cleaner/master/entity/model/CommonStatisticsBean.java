/*
 * Value object for one statistics record of eight text fields, which toString joins with "||"
 * after the fixed "2172" prefix. The shorter constructors all delegate to the eight-argument one.
 * They fill blanks with "" and set the operation result to "1" unless one is given.
 */
package com.gallavan.cleaner.master.entity.model;

public class CommonStatisticsBean {

    /**
     * 统计对象
     */
    protected String mStatisticsObject = "";
    /**
     * 操作码
     */
    protected String mOperationCode = "";
    /**
     * 操作结果
     */
    protected String mOperationResult = "";
    /**
     * 入口
     */
    protected String mEntry = "";
    /**
     * tab
     */
    protected String mTab = "" ;
    /**
     * location
     */
    protected String mLocation  = "" ;
    /**
     * 关联对象
     */
    protected String mAssociationObject  = "" ;
    /**
     * 备注
     */
    protected String mRemarks  = "" ;

    public CommonStatisticsBean(String mOperationCode) {
        this("", mOperationCode, "1", "","","","","");
    }

    public CommonStatisticsBean(String mOperationCode, int entry) {
        this("", mOperationCode, "1", String.valueOf(entry),"","","","");
    }

    public CommonStatisticsBean(String mOperationCode, String entry) {
        this("", mOperationCode, "1", entry,"","","","");
    }

    /**
     * Chosen over the three-String constructor only when the third argument is an int; the entry
     * becomes its decimal text, so 5 gives "5".
     */
    public CommonStatisticsBean(String statisticsObject, String operationCode, int entry) {
        this(statisticsObject, operationCode, "1", String.valueOf(entry),"","","","");
    }

    /**
     * Here the third argument is the tab, not the entry.
     */
    public CommonStatisticsBean(String mOperationCode, String mOperationResult, String mTab) {
        this("", mOperationCode, mOperationResult, "", mTab,"","","");
    }

    public CommonStatisticsBean(String mStatisticsObject, String mOperationCode, String mOperationResult, String mEntry, String mTab) {
        this(mStatisticsObject,mOperationCode,mOperationResult,mEntry,mTab,"","","");
    }

    /**
     * Fields are stored as given, with no null check.
     */
    public CommonStatisticsBean(String statisticsObject, String operationCode, String operationResult, String entry, String tab,
                                String location, String associationObject, String remarks) {

        mStatisticsObject = statisticsObject;
        mOperationCode = operationCode;
        mOperationResult = operationResult;
        mEntry = entry;
        mTab = tab;
        mLocation = location;
        mAssociationObject = associationObject;
        mRemarks = remarks;
    }

    /**
     * 统计上报格式
     */
    @Override
    public String toString() {
        // For example, new CommonStatisticsBean("c01") gives "2172||||c01||1||||||||||", and a
        // null field appears as the text null.
        return "2172||" + mStatisticsObject + "||" + mOperationCode + "||" + mOperationResult + "||" + mEntry + "||" + mTab + "||" + mLocation + "||" + mAssociationObject + "||" + mRemarks  ;
    }

    public String getmOperationCode() {
        return mOperationCode;
    }

    public String getmEntry() {
        return mEntry;
    }

    public String getmLocation() {
        return mLocation;
    }
}
