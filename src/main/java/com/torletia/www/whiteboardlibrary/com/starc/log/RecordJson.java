/*
 * Plain holder for one screen-recording record: a comment, a lesson event guid, lesson text, a
 * type and a lesson type id. The constructor sets all five, accessors read and replace them, and
 * toString prints all five in one line. The fields have package access, so classes in this package
 * can also read them directly.
 */
package com.torletia.www.whiteboardlibrary.com.starc.log;

/**
 * 记录录屏体
 */
public class RecordJson {
    int type;
    String comment;
    String lessoneventguid;
    String LessonText;
    int lessontypeid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLessoneventguid() {
        return lessoneventguid;
    }

    public void setLessoneventguid(String lessoneventguid) {
        this.lessoneventguid = lessoneventguid;
    }

    public String getLessonText() {
        return LessonText;
    }

    public void setLessonText(String lessonText) {
        LessonText = lessonText;
    }

    /**
     * Takes the three strings first and the two ints last, in an order that differs from the field
     * declarations, so arguments must follow this signature.
     */
    public RecordJson(String comment,String lessoneventguid,String lessonText,int type,int lessontypeid)
    {
        this.comment=comment;
        this.lessoneventguid=lessoneventguid;
        this.LessonText=lessonText;
        this.type=type;
        this.lessontypeid=lessontypeid;
    }
    @Override
    public String toString() {
        return "RecordJson [comment=" + comment + ", lessoneventguid=" + lessoneventguid + ", LessonText=" + LessonText
                + ", type=" + type + ", lessontypeid=" + lessontypeid + "]";
    }
    public int getLessontypeid() {
        return lessontypeid;
    }
    public void setLessontypeid(int lessontypeid) {
        this.lessontypeid = lessontypeid;
    }
}
