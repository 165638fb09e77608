/*
 * Holds the body of a Message: a bType string, a ContentBean, a ResourceBean and an isSecret flag,
 * plus a toString that Message.toString relies on when it prints messageBody.
 */
package com.torletia.app.model.socketio;

public class MessageBodyBean {

    private String bType;
    private ContentBean content;
    private ResourceBean resource;
    private boolean isSecret;

    public String getBType() {
        return bType;
    }

    public void setBType(String bType) {
        this.bType = bType;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public ResourceBean getResource() {
        return resource;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    /**
     * The boolean getter is named isIsSecret after the field isSecret, which is false unless it is
     * set.
     */
    public boolean isIsSecret() {
        return isSecret;
    }

    public void setIsSecret(boolean isSecret) {
        this.isSecret = isSecret;
    }

    @Override
    public String toString() {
        // content and resource are appended directly, so a null one prints as "null"; ResourceBean
        // has no toString override, so a set resource prints as its class name and hash.
        return "MessageBodyBean{" +
                "bType='" + bType + '\'' +
                ", content=" + content +
                ", resource=" + resource +
                ", isSecret=" + isSecret +
                '}';
    }
}
