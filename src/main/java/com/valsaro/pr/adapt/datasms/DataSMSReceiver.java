/*
 * Receives data SMS broadcasts and turns their payload into downstream work. The user data of
 * every PDU is joined into one string, parsed as JSON into DataSms, and rebuilt as a
 * DownstreamMessage handed to the WorkScheduler. Each outcome (missing extras, parse failure or
 * the message id) is also written to EventLog under BSMS_RECEIVED. Injection must run first in
 * onReceive, since downstreamScheduler is only set by it.
 */
package com.valsaro.pr.adapt.datasms;

import app.di5.ComponentHolder;

import bundle.BundleHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.google.gson.Gson;
import com.valsaro.pr.adapt.engine.WorkScheduler;
import com.valsaro.pr.adapt.repository.cm.DownstreamMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import app.logging.EventLog;

import app.services.IntentDumper;

import logging.Logger;

/**
 * Broadcast receiver that listens
 * for Binary SMS (data)
 */
public class DataSMSReceiver extends BroadcastReceiver {

    private static final String logTag = Logger.forTag("DataSMSReceiver");

    /**
     * Assigned by DataSMSReceiverInjector; it is null until the inject call in onReceive has run.
     */
    WorkScheduler downstreamScheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // setup dependencies
        ComponentHolder.getAppComponent().inject(this);

        Bundle extras = intent.getExtras();
        Logger.info(logTag, "bSMS received, data=",
                extras != null ? IntentDumper.describeBundle(extras) : null);
        // A null bundle and an empty bundle are treated the same and produce no message.
        if (extras == null || extras.isEmpty()) {
            Logger.warn(logTag, "bSMS data is missing");
            EventLog.log("BSMS_RECEIVED", "Data are missing");
        } else {
            // A null result covers every failure inside parsing, including a null body, since Gson
            // returns null for null JSON.
            DataSms message = parseDataSms(extras);
            if (message == null) {
                Logger.warn(logTag, "bSMS content parsing failed");
                EventLog.log("BSMS_RECEIVED", "Parsing failed");
            } else {
                EventLog.log("BSMS_RECEIVED", message.getId());

                // The received time is taken now, on this device, not from the SMS.
                DownstreamMessage msg = new DownstreamMessage(new Date(), message.getId(),
                                message.getSender(), message.getInstruction(),
                                message.getHmac(), message.getNonce());

                // Scheduling errors are only logged, so onReceive still returns normally.
                try {
                    downstreamScheduler.dispatchMessage(msg);
                } catch (Exception e) {
                    Logger.error(logTag, "Scheduling downstream processing failed, e=", e);
                }
            }
        }
    }

    private DataSms parseDataSms(Bundle fragment) {
        try {
            String jsonContent = extractSmsBody(fragment);
            return new Gson().fromJson(jsonContent, DataSms.class);
        } catch (Exception e) {
            Logger.error(logTag, "Failed to parse json content", e);
            return null;
        }
    }

    private static String extractSmsBody(Bundle fragment) throws IOException {
        // May be null when the extra is missing; it is passed to createFromPdu unchanged.
        String format = fragment.getString("format");
        Object[] pdus;
        try {
            pdus = BundleHelper.INSTANCE.getArray(fragment, "pdus", Object[].class);
        } catch (Exception e) {
            Logger.error(logTag, "Failed to retrieve PDU from message", e);
            return null;
        }

        if (pdus == null) {
            Logger.debug(logTag, "Empty pdus element in Binary SMS");
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StringBuilder content = new StringBuilder();
        // PDUs are appended in array order, so the parts of a multipart message join in the order
        // the bundle lists them.
        writePdus(pdus, bos, format);

        byte[] bytes = bos.toByteArray();
        for (byte b : bytes) {
            content.append((char) b);
        }
        String body = content.toString();
        Logger.info(logTag, "Data SMS Message: ", body);
        return body;
    }

    private static void writePdus(Object[] pdus, ByteArrayOutputStream bos, String format) throws IOException {
        for (Object pdu : pdus) {
            // An element that is not a byte[] throws ClassCastException. A null parse throws
            // IOException. parseDataSms catches both.
            SmsMessage msg = SmsMessage.createFromPdu(((byte[])pdu), format);
            if (msg == null) {
                throw new IOException("Failed to parse bSMS content");
            }
            bos.write(msg.getUserData());
        }
    }
}
