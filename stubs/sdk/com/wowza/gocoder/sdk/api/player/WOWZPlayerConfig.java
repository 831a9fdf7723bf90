// Stand-in for the Wowza GoCoder SDK's player settings, used because the SDK can't be had here.
package com.wowza.gocoder.sdk.api.player;

public class WOWZPlayerConfig {
    private String hostAddress;
    private String applicationName;
    private String streamName;
    private int portNumber;

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public int getPortNumber() {
        return portNumber;
    }

    // This player only plays back, always with video.
    public void setIsPlayback(boolean isPlayback) {
    }

    public void setVideoEnabled(boolean videoEnabled) {
    }
}
