package com.ford.syncV4.proxy;

import com.ford.syncV4.exception.SyncException;
import com.ford.syncV4.proxy.interfaces.IProxyListenerALM;
import com.ford.syncV4.proxy.rpc.Choice;
import com.ford.syncV4.proxy.rpc.SoftButton;
import com.ford.syncV4.proxy.rpc.SyncMsgVersion;
import com.ford.syncV4.proxy.rpc.TTSChunk;
import com.ford.syncV4.proxy.rpc.VrHelpItem;
import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.ImageType;
import com.ford.syncV4.proxy.rpc.enums.InteractionMode;
import com.ford.syncV4.proxy.rpc.enums.Language;
import com.ford.syncV4.proxy.rpc.enums.TextAlignment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the head-unit proxy (not served; the car's head unit is a device). Plain stand-in:
 * it connects to nothing. It keeps its listener, through which a run plays the head unit, and
 * records every request the app sends, in order, with the method name and its arguments (the
 * correlation ID last). The head unit's language is the one the app asked for at creation, unless
 * a run sets another.
 */
public class SyncProxyALM {
    /** One request sent to the head unit: the proxy method's name and its arguments. */
    public static class Request {
        public final String name;
        public final List<Object> args;

        Request(String name, Object... args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    private final IProxyListenerALM listener;
    private final List<Request> requests = new ArrayList<Request>();
    private Language syncLanguage;
    private Language hmiDisplayLanguage;

    /**
     * Unlike the real proxy, which uses these arguments to register the app with the head unit,
     * this constructor ignores all but the listener and the two languages and never throws.
     */
    public SyncProxyALM(IProxyListenerALM listener, SyncProxyConfigurationResources config, String appName,
            Vector<TTSChunk> ttsName, String ngnMediaScreenAppName, Vector<String> vrSynonyms, Boolean isMediaApp,
            SyncMsgVersion msgVersion, Language languageDesired, Language hmiDisplayLanguageDesired, String appID,
            String autoActivateID, boolean callbackToUIThread, boolean preRegister) throws SyncException {
        this.listener = listener;
        this.syncLanguage = languageDesired;
        this.hmiDisplayLanguage = hmiDisplayLanguageDesired;
    }

    public IProxyListenerALM getListener() {
        return listener;
    }

    /** All requests sent so far, oldest first. */
    public List<Request> getRequests() {
        return requests;
    }

    /** The requests sent so far through the proxy method of that name, oldest first. */
    public List<Request> getRequests(String name) {
        List<Request> result = new ArrayList<Request>();
        for (Request request : requests) {
            if (request.name.equals(name)) {
                result.add(request);
            }
        }
        return result;
    }

    /** Plays a head unit set to another language. */
    public void setSyncLanguage(Language syncLanguage) {
        this.syncLanguage = syncLanguage;
    }

    public Language getSyncLanguage() throws SyncException {
        return syncLanguage;
    }

    public Language getHmiDisplayLanguage() throws SyncException {
        return hmiDisplayLanguage;
    }

    public void show(String mainText1, String mainText2, String mainText3, String mainText4, String statusBar,
            Vector<SoftButton> softButtons, Vector<String> customPresets, TextAlignment alignment,
            Integer correlationID) throws SyncException {
        requests.add(new Request("show", mainText1, mainText2, mainText3, mainText4, statusBar, softButtons,
                customPresets, alignment, correlationID));
    }

    public void show(String mainText1, String mainText2, TextAlignment alignment, Integer correlationID)
            throws SyncException {
        requests.add(new Request("show", mainText1, mainText2, alignment, correlationID));
    }

    public void speak(String ttsText, Integer correlationID) throws SyncException {
        requests.add(new Request("speak", ttsText, correlationID));
    }

    public void performInteraction(Vector<TTSChunk> initChunks, String displayText, Vector<Integer> choiceSetIDs,
            Vector<TTSChunk> helpChunks, Vector<TTSChunk> timeoutChunks, InteractionMode interactionMode,
            Integer timeout, Vector<VrHelpItem> vrHelp, Integer correlationID) throws SyncException {
        requests.add(new Request("performInteraction", initChunks, displayText, choiceSetIDs, helpChunks,
                timeoutChunks, interactionMode, timeout, vrHelp, correlationID));
    }

    public void createInteractionChoiceSet(Vector<Choice> choiceSet, Integer interactionChoiceSetID,
            Integer correlationID) throws SyncException {
        requests.add(new Request("createInteractionChoiceSet", choiceSet, interactionChoiceSetID, correlationID));
    }

    public void deleteInteractionChoiceSet(Integer interactionChoiceSetID, Integer correlationID)
            throws SyncException {
        requests.add(new Request("deleteInteractionChoiceSet", interactionChoiceSetID, correlationID));
    }

    public void subscribeButton(ButtonName buttonName, Integer correlationID) throws SyncException {
        requests.add(new Request("subscribeButton", buttonName, correlationID));
    }

    public void unsubscribeButton(ButtonName buttonName, Integer correlationID) throws SyncException {
        requests.add(new Request("unsubscribeButton", buttonName, correlationID));
    }

    public void addCommand(Integer commandID, String menuText, Integer parentID, Integer position,
            Vector<String> vrCommands, String iconValue, ImageType iconType, Integer correlationID)
            throws SyncException {
        requests.add(new Request("addCommand", commandID, menuText, parentID, position, vrCommands, iconValue,
                iconType, correlationID));
    }

    public void deleteCommand(Integer commandID, Integer correlationID) throws SyncException {
        requests.add(new Request("deleteCommand", commandID, correlationID));
    }

    public void setGlobalProperties(Vector<TTSChunk> helpPrompt, Vector<TTSChunk> timeoutPrompt, String vrHelpTitle,
            Vector<VrHelpItem> vrHelp, Integer correlationID) throws SyncException {
        requests.add(new Request("setGlobalProperties", helpPrompt, timeoutPrompt, vrHelpTitle, vrHelp,
                correlationID));
    }

    /** Asks for vehicle data: one flag an item, GPS first (the app asks for GPS alone). */
    public void getvehicledata(boolean gps, boolean item2, boolean item3, boolean item4, boolean item5,
            boolean item6, boolean item7, boolean item8, boolean item9, boolean item10, boolean item11,
            boolean item12, boolean item13, boolean item14, boolean item15, boolean item16, boolean item17,
            boolean item18, boolean item19, boolean item20, boolean item21, boolean item22, boolean item23,
            boolean item24, boolean item25, Integer correlationID) throws SyncException {
        requests.add(new Request("getvehicledata", gps, item2, item3, item4, item5, item6, item7, item8, item9,
                item10, item11, item12, item13, item14, item15, item16, item17, item18, item19, item20, item21,
                item22, item23, item24, item25, correlationID));
    }

    /**
     * A null request is recorded like any other, whereas the real proxy rejects it with a
     * SyncException.
     */
    public void sendRPCRequest(RPCRequest request) throws SyncException {
        requests.add(new Request("sendRPCRequest", request));
    }

    public void resetProxy() throws SyncException {
        requests.add(new Request("resetProxy"));
    }

    /**
     * Only recorded here: later calls still succeed and are recorded, whereas the real proxy
     * throws a SyncException from its methods once disposed.
     */
    public void dispose() throws SyncException {
        requests.add(new Request("dispose"));
    }
}
