/*
 * Models one socket message as nested mutable beans. The top-level Message holds sender, timing,
 * type and status fields, plus a ToBean for recipients, an AckBean for the response code and a
 * MessageBodyBean for content. Everything is filled field by field through setters, and toString
 * prints every field, including nested objects through their own toString.
 */
package com.torletia.app.model.socketio;

import java.util.ArrayList;

public class Message {

    /**
     * pv is the only field with a default, "1.0", and a Message built without setPv keeps it; the
     * other strings start as null and the ints start at 0.
     */
    private String pv = "1.0";
    private String messageId;
    private String fromUserId;
    private String fromUserName;
    /**
     * timeSend and timeLen are plain int fields, so any value stored here must fit in 32 bits, at
     * most 2147483647.
     */
    private int timeSend;
    private int timeLen;
    private int mType;
    private ToBean to;
    private int status;
    private AckBean ack;
    private MessageBodyBean messageBody;

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public int getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(int timeSend) {
        this.timeSend = timeSend;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    /**
     * The accessor pair for the field mType is named getMType and setMType.
     */
    public int getMType() {
        return mType;
    }

    public void setMType(int mType) {
        this.mType = mType;
    }

    public ToBean getTo() {
        return to;
    }

    public void setTo(ToBean to) {
        this.to = to;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AckBean getAck() {
        return ack;
    }

    public void setAck(AckBean ack) {
        this.ack = ack;
    }

    public MessageBodyBean getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(MessageBodyBean messageBody) {
        this.messageBody = messageBody;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not. The fields to, ack and
        // messageBody are concatenated directly, so a null one prints as "null" and a non-null one
        // uses its own toString; ToBean and AckBean do not override it, so they print as their
        // class name and hash.
        return "Message{" +
                "pv='" + pv + '\'' +
                ", messageId='" + messageId + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", fromUserName='" + fromUserName + '\'' +
                ", timeSend=" + timeSend +
                ", timeLen=" + timeLen +
                ", mType=" + mType +
                ", to=" + to +
                ", status=" + status +
                ", ack=" + ack +
                ", messageBody=" + messageBody +
                '}';
    }

    /**
     * Describes the recipients of a message: an int rType, an int status and a receivedId list
     * that stays null until it is set.
     */
    public static class ToBean {

        private int rType;
        private int status;
        private java.util.List<String> receivedId;

        public int getrType() {
            return rType;
        }

        public void setrType(int rType) {
            this.rType = rType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public java.util.List<String> getReceivedId() {
            return receivedId;
        }

        /**
         * The list is stored and returned by reference, so a caller that modifies the returned
         * list changes the message itself.
         */
        public void setReceivedId(java.util.List<String> receivedId) {
            this.receivedId = receivedId;
        }
    }

    /**
     * Carries an int response code and a description string; response reads 0 when it was never
     * set.
     */
    public static class AckBean {
        private int response;
        private String description;

        public int getResponse() {
            return response;
        }

        public void setResponse(int response) {
            this.response = response;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
