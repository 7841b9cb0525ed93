package com.mitalin.android.sdk.services;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.label.LabelColorListWrapper;
import com.mitalin.android.sdk.models.label.LabelWrapper;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.transport.MitalinRequest;

import org.springframework.http.HttpMethod;

/**
 * Builds the label URLs from LABEL_ENDPOINT, and the label colors URL from SETTINGS_ENDPOINT, and
 * sends them through the shared transport; each request URL goes through tokenUrl before it is
 * sent.
 */
public class LabelService extends BaseService {
    /**
     * Each label request carries the token given here.
     */
    protected LabelService(String accessToken) {
        super(accessToken);
    }

    /**
     * Create a label.
     *
     * @param title              Title of the label.
     * @param foregroundColor    Foreground color.
     * @param backgroundColor    Background color.
     * @param networkId          Id of related network.
     * @return Label instance.
     */
    protected LabelWrapper create(String title, String foregroundColor, String backgroundColor, String networkId)
            throws SDKException {
        String url = MitalinService.LABEL_ENDPOINT;
        // The network is sent as a nested object holding only its id.
        Network network = new Network();
        network.setId(networkId);
        // Only title, colors and network are set; other label fields stay unset.
        Label label = new Label();
        label.setTitle(title);
        label.setForegroundColor(foregroundColor);
        label.setBackgroundColor(backgroundColor);
        label.setNetwork(network);

        LabelWrapper labelWrapper = new LabelWrapper();
        labelWrapper.setLabel(label);

        // Returns the server's reply, not the label built here.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.POST, tokenUrl(url), labelWrapper, LabelWrapper.class);
        return (LabelWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Delete a label.
     *
     * @param labelId    Id of the current label.
     */
    protected void delete(String labelId) throws SDKException {
        // The id is formatted into the path as is; a null id gives "/null".
        String url = MitalinService.LABEL_ENDPOINT + "/%s";
        url = String.format(url, labelId);

        // No response type, so any reply body is discarded.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.DELETE, tokenUrl(url));
        mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for a label.
     *
     * @param labelId    Id of the current label.
     * @return A wrapper of the label instance to retrieve.
     */
    protected LabelWrapper get(String labelId) throws SDKException {
        // The same path shape as delete and update; only the method differs.
        String url = MitalinService.LABEL_ENDPOINT + "/%s";
        url = String.format(url, labelId);

        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), LabelWrapper.class);
        return (LabelWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Update a label.
     *
     * @param label      The label instance.
     * @param labelId    Id of the current label.
     * @return A wrapper of the label instance.
     */
    protected LabelWrapper update(Label label, String labelId) throws SDKException {
        // The path takes labelId; any id inside label is sent too and is not compared with it.
        String url = MitalinService.LABEL_ENDPOINT + "/%s";
        url = String.format(url, labelId);

        LabelWrapper labelWrapper = new LabelWrapper();
        labelWrapper.setLabel(label);

        // The whole label passed in is sent, not only its changed fields.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.PUT, tokenUrl(url), labelWrapper, LabelWrapper.class);
        return (LabelWrapper) mitalinTransport.process(mitalinRequest);
    }

    /**
     * Getter for labels colors.
     *
     * @return A wrapper of label color list.
     */
    protected LabelColorListWrapper getLabelColors() throws SDKException {
        // The palette is a setting, not a label, so it sits under the settings path.
        String url = MitalinService.SETTINGS_ENDPOINT + "/label_colors";

        // The cast below holds because LabelColorListWrapper is the response type given.
        MitalinRequest mitalinRequest = new MitalinRequest(HttpMethod.GET, tokenUrl(url), LabelColorListWrapper.class);
        return (LabelColorListWrapper) mitalinTransport.process(mitalinRequest);
    }
}
