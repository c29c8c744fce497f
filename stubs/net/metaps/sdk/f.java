// Stand-in for the Metaps SDK's offer, as handed to the reward listener.
package net.metaps.sdk;

public class f {
    private final String campaignId;

    public f(String campaignId) {
        this.campaignId = campaignId;
    }

    public String d() {
        return campaignId;
    }
}
