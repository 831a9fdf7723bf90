/*
 * Binds one switch per notification type to an AppPreference flag. onCreate sets each switch from
 * its stored flag through initSwitch, and onCheckedChanged writes the new state back. The
 * local-reminder switch only touches its preference and the alarm. Each other switch, when online,
 * stores its flag and sends its content type to the server with 1 or 0.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.TimeUtils;

/**
 * Per-type push switches, each stored locally and sent to the server, plus the local reminder for
 * unsent reports.
 */
public class NotificationSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Preference singleton read for the initial states and written on every accepted change.
     */
    private AppPreference mPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_notification_setting);
        initToolbar();
        setTitle(getString(R.string.notifications));

        mPreference = AppPreference.getInstance(this);
        initSwitch(R.id.switch_newsletter, mPreference.getNewsletterNotification());
        initSwitch(R.id.switch_journal, mPreference.getJournalNotification());
        initSwitch(R.id.switch_event, mPreference.getEventNotification());
        initSwitch(R.id.switch_feedback, mPreference.getFeedbackNotification());
        initSwitch(R.id.switch_survey, mPreference.getSurveyNotification());
        initSwitch(R.id.switch_document, mPreference.getDocumentNotification());
        initSwitch(R.id.switch_other, mPreference.getOtherNotification());
        initSwitch(R.id.switch_local, mPreference.getLocalNotification());
    }

    /**
     * The state is set before the listener is attached, so restoring the stored values sends no
     * request.
     */
    private void initSwitch(int id, boolean checked) {
        CompoundButton compoundButton = findViewById(id);
        compoundButton.setChecked(checked);
        compoundButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_local) {
            // Only a local alarm, so it needs no server call.
            mPreference.setLocalNotification(isChecked);
            // Switching on only stores the flag; the alarm is cancelled here when turned off but
            // not scheduled when turned on.
            if (!isChecked) {
                TimeUtils.cancelAlarm(this);
            }
            return;
        }
        // Push settings live on the server, so offline the switch goes back to its stored value.
        if (!NetworkUtil.getConnectivity(this, true)) {
            // The listener is removed while the switch is reverted, so the revert does not
            // re-enter this method.
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(!isChecked);
            buttonView.setOnCheckedChangeListener(this);
            return;
        }
        // The type is the notification content type the server keys its switches on.
        int type;
        switch (buttonView.getId()) {
            case R.id.switch_newsletter:
                mPreference.setNewsletterNotification(isChecked);
                type = CONTENTTYPE_NEWSLETTER;
                break;
            case R.id.switch_journal:
                mPreference.setJournalNotification(isChecked);
                type = CONTENTTYPE_JOURNALS;
                break;
            case R.id.switch_event:
                mPreference.setEventNotification(isChecked);
                type = CONTENTTYPE_EVENTS;
                break;
            case R.id.switch_feedback:
                mPreference.setFeedbackNotification(isChecked);
                type = CONTENTTYPE_REPORTS;
                break;
            case R.id.switch_survey:
                mPreference.setSurveyNotification(isChecked);
                type = CONTENTTYPE_SURVEY;
                break;
            case R.id.switch_document:
                mPreference.setDocumentNotification(isChecked);
                type = CONTENTTYPE_DOCUMENT;
                break;
            // Any other id reaching here is switch_other, since the local switch returned above,
            // and it maps to the general content type.
            default:
                mPreference.setOtherNotification(isChecked);
                type = CONTENTTYPE_NORMAL;
                break;
        }
        // Sent as 1 for on and 0 for off; the local flag is already stored when the request goes
        // out.
        RequestApi.getInstance().updateNotificationStatus(this, this, type, isChecked ? 1 : 0);
    }
}
