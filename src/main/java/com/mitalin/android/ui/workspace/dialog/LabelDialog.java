/*
 * Shows a dialog that either edits the label held in CurrentLabel or, when that is null, creates a
 * new one from a typed title and a color picked from a list fetched on each resume. onCreateDialog
 * subscribes to ToggleDeleteCurrentLabel and onDestroy unsubscribes, so a delete confirmed from
 * the nested DeleteLabelDialog closes this dialog too. updateDialog builds the view and picks edit
 * or create mode, color swatches set selectedLabelColor, and the save listener starts UpdateLabel
 * or CreateLabel and dismisses at once. The results come back through the receiver callbacks,
 * which publish them through the CurrentLabel and NewLabelWrapper singletons rather than through
 * views.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.label.LabelColor;
import com.mitalin.android.sdk.models.label.LabelColorListWrapper;
import com.mitalin.android.sdk.models.label.LabelWrapper;
import com.mitalin.android.ui.general.singleton.CurrentLabel;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.general.singleton.NewLabelWrapper;
import com.mitalin.android.ui.widget.RowLayout;
import com.mitalin.android.ui.workspace.async.CreateLabel;
import com.mitalin.android.ui.workspace.async.GetLabelColors;
import com.mitalin.android.ui.workspace.async.UpdateLabel;
import com.mitalin.android.ui.workspace.async.receiver.CreateLabelReceiver;
import com.mitalin.android.ui.workspace.async.receiver.GetLabelColorsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.UpdateLabelReceiver;
import com.mitalin.android.ui.workspace.toggle.ToggleDeleteCurrentLabel;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LabelDialog extends DialogFragment implements CreateLabelReceiver, UpdateLabelReceiver, GetLabelColorsReceiver, Observer {

    /**
     * Each background task is kept in a field so that starting another run of the same kind first
     * cancels the one before it.
     */
    private CreateLabel createLabel;
    private UpdateLabel updateLabel;
    private GetLabelColors getLabelColors;

    private EditText labelInput;
    private FontAwesomeText saveLabelBtn;
    private FontAwesomeText deleteLabelBtn;
    private RowLayout labelColorsCtnr;
    /**
     * Stays null until a swatch is tapped. Saving a new label while it is null fills in default
     * colors, while saving an edit while it is null keeps the label's own colors.
     */
    private LabelColor selectedLabelColor;
    /**
     * Holds the list from the latest successful color fetch.
     */
    private List<LabelColor> labelColors;

    /**
     * Colors are fetched again on every resume, and any fetch still in flight is cancelled first.
     */
    @Override public void onResume() {
        super.onResume();
        if (getLabelColors != null) {
            getLabelColors.cancel(true);
        }
        getLabelColors = new GetLabelColors(this);
        getLabelColors.execute();
    }

    /**
     * Removes the observer added in onCreateDialog, so the toggle singleton stops holding and
     * notifying this fragment once it is destroyed.
     */
    @Override public void onDestroy() {
        ToggleDeleteCurrentLabel.getInstance().deleteObserver(this);
        if (getLabelColors != null) {
            getLabelColors.cancel(true);
        }
        super.onDestroy();
    }

    @Override public void update(Observable observable, Object data) {
        // Compares exact classes, so only a notification from ToggleDeleteCurrentLabel itself
        // closes the dialog; the data argument is not read.
        if (observable.getClass().equals(ToggleDeleteCurrentLabel.class)) {
            dismiss();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view, including edit or create mode, is rebuilt from the current singletons
        // each time the fragment creates its view.
        return updateDialog();
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy. The no-title feature is requested on the new
        // dialog before the fragment gives it content, as Android requires.
        ToggleDeleteCurrentLabel.getInstance().addObserver(this);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * An empty title does nothing and leaves the dialog open. Otherwise the dialog is dismissed
     * without waiting for the request, and one analytics event is sent whose action names update
     * or create, depending on the branch taken.
     */
    private View.OnClickListener saveLabel = new View.OnClickListener() {
        @Override public void onClick(View view) {
            int eventIdRes;
            String title = LabelDialog.this.labelInput.getText().toString();
            if (title.length() > 0) {
                if (CurrentLabel.getInstance().getValue() != null) {
                    // The shared label object is changed in place before the request starts, so it
                    // holds the new title and colors whatever the request's outcome.
                    CurrentLabel.getInstance().getValue().setTitle(title);
                    if (LabelDialog.this.selectedLabelColor != null) {
                        CurrentLabel.getInstance().getValue().setForegroundColor(LabelDialog.this.selectedLabelColor.getForegroundColor());
                        CurrentLabel.getInstance().getValue().setBackgroundColor(LabelDialog.this.selectedLabelColor.getBackgroundColor());
                    }
                    if (LabelDialog.this.updateLabel != null) {
                        LabelDialog.this.updateLabel.cancel(true);
                    }
                    LabelDialog.this.updateLabel = new UpdateLabel(LabelDialog.this, CurrentLabel.getInstance().getValue());
                    LabelDialog.this.updateLabel.execute();
                    eventIdRes = R.string.analytics_sidebar_update_label;
                } else {

                    // Default colors for a new label when none was picked
                    if (LabelDialog.this.selectedLabelColor == null) {
                        LabelDialog.this.selectedLabelColor = new LabelColor();
                        LabelDialog.this.selectedLabelColor.setBackgroundColor("#e8cdde");
                        LabelDialog.this.selectedLabelColor.setForegroundColor("#9f3879");
                    }

                    String foregroundColor = LabelDialog.this.selectedLabelColor.getForegroundColor();
                    String backgroundColor = LabelDialog.this.selectedLabelColor.getBackgroundColor();
                    // When no network is current the id stays null and is passed to CreateLabel as
                    // such.
                    String idNetwork = null;
                    if (CurrentNetwork.getInstance().getValue() != null) {
                        idNetwork = CurrentNetwork.getInstance().getValue().getId();
                    }
                    if (LabelDialog.this.createLabel != null) {
                        LabelDialog.this.createLabel.cancel(true);
                    }
                    LabelDialog.this.createLabel = new CreateLabel(LabelDialog.this, title, foregroundColor, backgroundColor, idNetwork);
                    LabelDialog.this.createLabel.execute();
                    eventIdRes = R.string.analytics_sidebar_create_label;
                }
                // The result callbacks write only to singletons and touch no views of this dialog,
                // so they do not need it to still be shown.
                LabelDialog.this.dismiss();
                EasyTracker.getInstance(getActivity()).send(MapBuilder
                        .createEvent(LabelDialog.this.getString(R.string.analytics_sidebar), LabelDialog.this.getString(eventIdRes), null, null).build());
            }
        }
    };

    private View.OnClickListener changeLabelColor = new View.OnClickListener() {
        @Override public void onClick(View view) {
            // The tag is the LabelColor set by generateLabelColorView. Color.parseColor throws
            // IllegalArgumentException for a string it cannot read; a form like "#e8cdde" works.
            LabelColor labelColor = (LabelColor) view.getTag();
            LabelDialog.this.labelInput.setBackgroundColor(Color.parseColor(labelColor.getBackgroundColor()));
            LabelDialog.this.labelInput.setTextColor(Color.parseColor(labelColor.getForegroundColor()));
            LabelDialog.this.selectedLabelColor = labelColor;
        }
    };

    /**
     * Only opens a confirmation dialog titled with the delete string; this dialog stays open until
     * ToggleDeleteCurrentLabel notifies update.
     */
    private View.OnClickListener deleteLabel = new View.OnClickListener() {
        @Override public void onClick(View view) {
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.common_label_delete));
            DeleteLabelDialog deleteLabelDialog = new DeleteLabelDialog();
            deleteLabelDialog.setArguments(args);
            deleteLabelDialog.show(getActivity().getSupportFragmentManager(), "deleteLabel");
        }
    };

    @Override public void onPostCreateLabel(boolean isSuccess, LabelWrapper labelWrapper) {
        // A failed or empty create is dropped without feedback; a success is published through
        // NewLabelWrapper.
        if (isSuccess && labelWrapper != null) {
            NewLabelWrapper.getInstance().setValue(labelWrapper);
        }
    }

    @Override public void onPostUpdateLabel(boolean isSuccess, LabelWrapper labelWrapper) {
        if (isSuccess && labelWrapper != null) {
            // If a label is still current it is replaced by the server's copy; otherwise the
            // result is published as a new label instead.
            if (CurrentLabel.getInstance().getValue() != null) {
                CurrentLabel.getInstance().setValue(labelWrapper.getLabel());
            } else {
                NewLabelWrapper.getInstance().setValue(labelWrapper);
            }
        }
    }

    /**
     * The container is cleared first, so the colors of each successful fetch replace those already
     * shown.
     */
    @Override public void onPostGetLabelColors(boolean isSuccess, LabelColorListWrapper labelColorListWrapper) {
        if (isSuccess && labelColorListWrapper != null) {
            this.labelColors = labelColorListWrapper.getLabelColors();
            labelColorsCtnr.removeAllViews();

            for (LabelColor labelColor : this.labelColors) {
                LinearLayout labelColorView = generateLabelColorView(labelColor);
                labelColorsCtnr.addView(labelColorView);
            }
        }
    }

    /**
     * Builds one tappable swatch: the label_color_dialog layout on a rounded background in the
     * color's background, its text in the foreground color, and the LabelColor as tag for
     * changeLabelColor to read back.
     */
    private LinearLayout generateLabelColorView(LabelColor labelColor) {
        LinearLayout labelView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.label_color_dialog, null);
        // Eight values give an x and a y radius for each of the four corners, here 3 pixels each.
        RoundRectShape rect = new RoundRectShape(new float[]{3, 3, 3, 3, 3, 3, 3, 3}, null, null);
        ShapeDrawable bg = new ShapeDrawable(rect);
        bg.getPaint().setColor(Color.parseColor(labelColor.getBackgroundColor()));
        labelView.setBackgroundDrawable(bg);
        TextView labelTitle = (TextView) labelView.findViewById(R.id.label_color_text);
        labelTitle.setTextColor(Color.parseColor(labelColor.getForegroundColor()));
        labelView.setTag(labelColor);
        labelView.setOnClickListener(this.changeLabelColor);
        return labelView;
    }

    /**
     * With no current label the dialog is in create mode: delete is hidden, and the input is
     * empty, white with black text. Otherwise the input shows the label's title and colors, and
     * delete is wired to deleteLabel.
     */
    private LinearLayout updateDialog() {
        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_label, null);
        linearLayout.requestFocus();

        this.deleteLabelBtn = (FontAwesomeText) linearLayout.findViewById(R.id.dialog_delete_label);
        this.saveLabelBtn = (FontAwesomeText) linearLayout.findViewById(R.id.dialog_save_label);
        this.saveLabelBtn.setOnClickListener(this.saveLabel);

        this.labelInput = (EditText) linearLayout.findViewById(R.id.dialog_input_label);
        this.labelColorsCtnr = (RowLayout) linearLayout.findViewById(R.id.dialog_label_colors);

        if (CurrentLabel.getInstance().getValue() == null) {
            this.deleteLabelBtn.setVisibility(View.GONE);
            this.labelInput.setBackgroundColor(getResources().getColor(R.color.main_white));
            this.labelInput.setTextColor(getResources().getColor(R.color.font_black));
        } else {
            deleteLabelBtn.setOnClickListener(this.deleteLabel);
            this.labelInput.setText(CurrentLabel.getInstance().getValue().getTitle());
            this.labelInput.setBackgroundColor(Color.parseColor(CurrentLabel.getInstance().getValue().getBackgroundColor()));
            this.labelInput.setTextColor(Color.parseColor(CurrentLabel.getInstance().getValue().getForegroundColor()));
        }

        // Focus moves to the input after the root's requestFocus above, so typing starts there.
        this.labelInput.requestFocus();
        // getDialog() is null when the fragment is not shown as a dialog, and then the keyboard is
        // not forced open.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        return linearLayout;
    }
}
