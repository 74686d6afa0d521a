/*
 * Keeps a cached view of the user's AD context by reading a session status page through
 * SecSANConnection and storing the current AD name, ID and the set of ADs the user may actually
 * use. getSessionParams is the central step. Its first successful call fills the cached fields
 * silently. Later calls compare the response against those fields and fire events when the name or
 * the AD set changes. Each event first converts the raw response into a typed map with
 * getSessionInfo, then goes to a snapshot of the registered listeners on a new thread. changeAD
 * posts a change request and then rereads the session to confirm the new context.
 */
package com.obroren.web.secsan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
Has the following tasks:
 * 
 * 1) Keeps track of AD context of the user.
 * 2) Checks that the user AD context remains the same. If not, will fire event to listeners.
 * 3) Provides facility to change user AD context.
 *
 */
public class SessionHandler {
    /** SecureSAN manager. */ 
    private SecureSANManager ssm;
    /**
     * All reads and posts to the session pages go through this connection, which is built from the
     * same manager passed to the constructor.
     */
    private SecSANConnection secSANConnection;
    /**
     * A null name together with an ID of -1 means "not yet initialized". getSessionParams checks
     * both to choose between silent initialization and change detection.
     */
    private String adName = null;
    private int adId = -1;
    /**
     * Set only by getSessionStatus and resetSession. getSessionParams never writes it.
     */
    private boolean isSessionValid;
    /**
     * A raw list guarded by this object's monitor in add, remove and clear, and in the snapshot
     * each EventThread takes.
     */
    private ArrayList eventListeners;
    /**
     * Stays null until getSessionParams first sees AD attributes. Later responses are compared
     * with it using Set.equals to detect list changes.
     */
    private Set userEffectiveADSet;
    /**
     * Added to the user's set whenever the user AD list starts with ALL_ADS.
     */
    public static final String PHYSICAL_FABRIC = "Physical Fabric";
    public static final String ALL_ADS = "ALL";
    
    public SessionHandler(SecureSANManager ssm) {
        this.ssm = ssm;
        this.secSANConnection = new SecSANConnection(ssm);
        // Listeners may be registered before initSession, so the list must exist before any event
        // can fire.
        this.eventListeners = new ArrayList();
    }
    
    public SessionHandler() {
        // Uses the shared manager instance for callers that do not supply one.
        this(SecureSANManager.getInstance());
    }
    
    public void resetSession() {
        // Clearing name and ID makes the next getSessionParams re-initialize silently instead of
        // reporting a change against stale values.
        adName = null;
        adId = -1;
        isSessionValid = false;
        userEffectiveADSet = null;
    }
    
    /** Initializes AD context. Must be called first. */
    public void initSession() throws SecureSANException {
        // Because adName is still null, this first read only stores the context and fires no AD
        // change or list change events.
        getSessionParams();
    }
    
    public String getADName() {
        return adName;
    }
    
    public int getADId() {
        return adId;
    }
    
    public boolean isSessionValid() {
        return isSessionValid;
    }
    
    public Set getUserEffectiveADSet() {
        return userEffectiveADSet;
    }
    
    /** @return true if session valid */
    public boolean getSessionStatus() throws SecureSANException {
        // getSessionParams throws on an invalid session, so a normal return here yields true. Any
        // SecureSANException clears the flag before it is rethrown.
        try {
            Map sessionMap = getSessionParams();
            String valid = (String) sessionMap.get(SecureSANConstants.SESSION_VALID);
            isSessionValid = ObrorenBoolean.toBooleanValue(valid);
        } catch (SecureSANException e) {
            isSessionValid = false;
            throw e;
        }
        return isSessionValid;
    }
    
    /** Gets session parameters. Generates an event if AD switch occurs. */
    public Map getSessionParams() throws SecureSANException {
        // Returns the attribute strings of the session block. Every value is still text at this
        // point.
        Map sessionMap = secSANConnection.send(true, SecureSANConstants.SESSION_STATUS_PAGE, null, null, SecureSANConstants.SESSION_BLOCK_ID);

        // An empty or absent response throws without firing an event, so listeners are not told
        // about it.
        if (sessionMap == null || sessionMap.size() == 0) {
            throw new SecureSANException("Missing attributes in session.html");
        }
        // Listeners are notified before the exception reaches the caller. Delivery runs on another
        // thread, so either may be handled first.
        if (!ObrorenBoolean.toBooleanValue((String) sessionMap.get(SecureSANConstants.SESSION_VALID))) {
            fireSessionEvent(SessionEventType.INVALID_SESSION_EVENT, sessionMap);
            throw new SecureSANException(getExceptionString("Invalid Session: ", sessionMap));
        }
        String currentAD, currentADIdText;
        // AD checks run only when the response carries a current AD name. Otherwise the map is
        // returned and the cached fields are left unchanged.
        if (sessionMap.containsKey(SecureSANConstants.SESSION_CURRENT_AD_NAME)) {
            String homeAD = (String) sessionMap.get(SecureSANConstants.SESSION_USER_HOME_AD);
            if (homeAD.trim().length() == 0) {
                fireSessionEvent(SessionEventType.INVALID_SESSION_EVENT, sessionMap);
                throw new SecureSANException(getExceptionString("User has no home AD: ", sessionMap));
            }
            currentAD = (String) sessionMap.get(SecureSANConstants.SESSION_CURRENT_AD_NAME);
            if (currentAD.trim().length() == 0) {
                fireSessionEvent(SessionEventType.INVALID_SESSION_EVENT, sessionMap);
                throw new SecureSANException(getExceptionString("Current AD is null: ", sessionMap));
            }
            currentADIdText = (String) sessionMap.get(SecureSANConstants.SESSION_CURRENT_AD_ID);
            if (currentADIdText.trim().length() == 0) {
                fireSessionEvent(SessionEventType.INVALID_SESSION_EVENT, sessionMap);
                throw new SecureSANException(getExceptionString("Current AD is null: ", sessionMap));
            }
            // Non-numeric text throws NumberFormatException, which is unchecked and is not wrapped
            // in a SecureSANException.
            int currentADId = Integer.parseInt(currentADIdText);
            if (currentADId < 0) {
                fireSessionEvent(SessionEventType.INVALID_SESSION_EVENT, sessionMap);
                throw new SecureSANException(getExceptionString("Current AD ID is not valid: ", sessionMap));
            }
            // For example, a user list of "ALL" with effective list "AD1,AD2" gives {AD1, AD2,
            // Physical Fabric}. A user list "AD1,AD3" gives {AD1}.
            Set newUserEffectiveADSet = getUserEffectiveADSet((String) sessionMap.get(SecureSANConstants.SESSION_USER_AD_LIST),
                                                              (String) sessionMap.get(SecureSANConstants.SESSION_EFFECTIVE_AD_LIST));
            if (newUserEffectiveADSet.size() == 0) {
                fireSessionEvent(SessionEventType.INVALID_SESSION_EVENT, sessionMap);
                throw new SecureSANException(getExceptionString("Empty User effective AD list: ", sessionMap));
            }
            // Both fields are set only after a first successful read, so this branch compares the
            // response against cached state.
            if (adName != null && adId != -1) {
                String rcText = (String) sessionMap.get(SecureSANConstants.SESSION_CHANGE_RC);
                // A missing change return code becomes -1, which skips change detection for this
                // response.
                int rc = rcText == null ? -1 : Integer.parseInt(rcText);
                if (currentAD != null && rc == 0) {
                    // Only the name is compared. A new ID under the same name updates nothing and
                    // fires no event.
                    if (!adName.equals(currentAD)) {
                        Debug.print("AD change: old AD name = " + adName + ", new name = " + currentAD + 
                                            ", old ID = " + adId + ", new ID = " + currentADId);
                        // The cached fields are updated before the event thread starts, so
                        // listeners that query the handler see the new context.
                        adName = currentAD;
                        adId = currentADId;
                        fireSessionEvent(SessionEventType.AD_CHANGE_EVENT, sessionMap);
                    }
                    
                    // Set equality ignores order. Adding or removing any AD, including Physical
                    // Fabric, counts as a change.
                    if (!newUserEffectiveADSet.equals(userEffectiveADSet)) {
                        Debug.print("User Effective AD List Changed: Old AD list = " + userEffectiveADSet + 
                                                                ", new AD list = " + newUserEffectiveADSet);
                        userEffectiveADSet = newUserEffectiveADSet;
                        fireSessionEvent(SessionEventType.USER_AD_LIST_CHANGE_EVENT, sessionMap);
                    }
                }
            } else {
                // First read: the context is stored without firing events.
                adName = currentAD;
                adId = currentADId;
                Debug.print("Initializing AD Name to " + adName + " and ID to " + adId);
                userEffectiveADSet = newUserEffectiveADSet;
            }
        }
        return sessionMap;
    }
    
    private String getExceptionString(String msg, Map sessionMap) {
        StringBuffer sb = new StringBuffer(msg);
        // Formats the map with one entry per line, so each attribute appears on its own line in
        // the exception text.
        sb.append("\nSession Map:\n").append(toString(sessionMap, 1));
        return sb.toString();
    }
    
    /**
     * String.split drops trailing empty strings. An input of "" gives [""] (length 1), but "," or
     * ",," give an empty array and reach the exception.
     */
    public static Set getUserEffectiveADSet(String adListStr, String effectiveADListStr) {
        String[] adList = adListStr.split(",");
            
        if (adList.length == 0) {
            throw new IllegalArgumentException("Empty user AD List received");
        }
        // Blank entries such as in "A, ,B" are only reported to standard error. They stay in the
        // array and take part in the set logic.
        validateADArray(adList);
            
        String[] effectiveADList = effectiveADListStr.split(",");
            
        if (effectiveADList.length == 0) {
            throw new IllegalArgumentException("Empty user effective AD List received");
        }
        validateADArray(effectiveADList);
            
        return getUserEffectiveADSet(adList, effectiveADList);
    }
    
    /**
     * Copies the set in its iteration order, which HashSet does not define. Callers must not rely
     * on any ordering of the array.
     */
    private String[] getUserEffectiveADArray(Set userEffectiveADSet) {
        String[] array = new String[userEffectiveADSet.size()];
        int i = 0;
        for (Iterator iter = userEffectiveADSet.iterator(); iter.hasNext(); ) {
            array[i++] = (String) iter.next();
        }
        return array;
    }

    /**
     * Reports a blank entry to standard error but never rejects the list.
     */
    private static void validateADArray(String[] adList) {
        for (int i = 0; i < adList.length; i++) {
            if (adList[i].trim().length() == 0) {
                System.err.println("Invalid AD List received: " + toString(adList));
            }
        }
    }

    public static String toString(Object[] ar) { return toString(ar, -1); }
    
    /**
     * With eolAfter <= 0 the output is one comma-separated line. Otherwise entries are grouped
     * eolAfter per line. For {a,b,c} with eolAfter 2 the output is "[a, b\nc, \n]".
     */
    public static String toString(Object[] ar, int eolAfter) {
        // A null array gives null, while the map overload gives an empty string for null.
        if (ar == null) return null;
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < ar.length;) {
            if (eolAfter <= 0) {
                sb.append(ar[i++]);
                if (i != ar.length) {
                    sb.append(", ");
                }
            } else {
                for (int j = 0; j < eolAfter && i < ar.length; j++) {
                    sb.append(ar[i++]);
                    if (j != eolAfter - 1) {
                        sb.append(", ");
                    }
                }
                sb.append("\n");
            }
        }
        sb.append(']');
        return sb.toString();
    }
    
    public static String toString(Map map) { return toString(map, -1); }
    
    public static String toString(Map map, int eolAfter) {
        if (map == null) return "";
        // With eolAfter 1 each entry becomes "key=value\n", because the separator is skipped when
        // i equals eolAfter - 1.
        if (eolAfter <= 0) return map.toString();
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
            for (int i = 0; i < eolAfter && iter.hasNext(); i++) {
                Object key = iter.next();
                sb.append(key).append('=').append(map.get(key));
                if (i != eolAfter - 1) {
                    sb.append(", ");
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }
    
    /**
     * The ALL check looks only at the first element, ignoring case. In that case the result is the
     * effective set itself plus Physical Fabric. Otherwise it is the intersection: user {A,B} and
     * effective {B,C} give {B}.
     */
    public static Set getUserEffectiveADSet(String[] adList, String[] effectiveADList) {
        // Only array callers can reach this. The string overload rejects an empty list before
        // calling here.
        if (adList.length == 0) return new HashSet();
        HashSet effectiveADSet = new HashSet(Arrays.asList(effectiveADList));
        HashSet adSet = null;
        if (adList[0].equalsIgnoreCase(ALL_ADS)) {
            effectiveADSet.add(PHYSICAL_FABRIC);
            adSet = effectiveADSet;
        } else {
            adSet = new HashSet(Arrays.asList(adList));
            adSet.retainAll(effectiveADSet);
        }
        return adSet;
    }
    
    /**
     * A missing attribute becomes a SecureSANException naming the key. A present value is returned
     * trimmed.
     */
    public String getAttribute(Map m, String attribute) throws SecureSANException {
        String value = (String) m.get(attribute);
        if (value == null) {
            throw new SecureSANException("Missing attribute " + attribute);
        }
        return value.trim();
    }

    public void putStringAttribute(Map m, String attribute) throws SecureSANException {
        // Replaces the stored value with its trimmed form.
        m.put(attribute, getAttribute(m, attribute));
    }

    public void putBooleanAttribute(Map m, String attribute) throws SecureSANException {
        // Replaces the text with the result of ObrorenBoolean.toBoolean.
        m.put(attribute, ObrorenBoolean.toBoolean(getAttribute(m, attribute)));
    }

    public void putIntegerAttribute(Map m, String attribute) throws SecureSANException {
        String value = getAttribute(m, attribute);
        // Non-numeric text throws NumberFormatException here, not a SecureSANException.
        m.put(attribute, new Integer(value));
    }

    public void putArrayAttribute(Map m, String attribute) throws SecureSANException {
        // The value becomes a String[]. Individual elements are not trimmed, only the whole value.
        m.put(attribute, getAttribute(m, attribute).split(","));
    }
    
    public Map getSessionInfo() throws SecureSANException {
        // This goes through getSessionParams, so calling it can update cached context and fire
        // events as a side effect.
        Map sessionMap = getSessionParams();
        return getSessionInfo(sessionMap);
    }
    
    /** Returns a session map with parameters converted into booleans, integers and Strings. */
    private Map getSessionInfo(Map sessionMapIn) throws SecureSANException {
        // Works on a copy so the caller's map keeps its raw string values, which the string-based
        // set logic in getSessionParams casts to String.
        Map sessionMap = new HashMap(sessionMapIn);
        putBooleanAttribute(sessionMap, SecureSANConstants.SESSION_VALID);
        putStringAttribute(sessionMap, SecureSANConstants.SESSION_USER);
        putStringAttribute(sessionMap, SecureSANConstants.SESSION_ROLE);
        // The peer URL comes from the manager, not from the response.
        sessionMap.put(SecureSANConstants.SESSION_PEER_URL, ssm.getPeerURL());
        putIntegerAttribute(sessionMap, SecureSANConstants.SESSION_ID);
        // Every AD attribute below is required once a current AD name is present. Any missing one
        // aborts the conversion with a SecureSANException.
        if (sessionMap.containsKey(SecureSANConstants.SESSION_CURRENT_AD_NAME)) {
            putStringAttribute(sessionMap, SecureSANConstants.SESSION_CURRENT_AD_NAME);
            putIntegerAttribute(sessionMap, SecureSANConstants.SESSION_CURRENT_AD_ID);
            putBooleanAttribute(sessionMap, SecureSANConstants.SESSION_USER_PF_ADMIN);
            putBooleanAttribute(sessionMap, SecureSANConstants.SESSION_AD_CAPABLE);
            putBooleanAttribute(sessionMap, SecureSANConstants.SESSION_TRUE_AD_ENVIRONMENT);
            putBooleanAttribute(sessionMap, SecureSANConstants.SESSION_SWITCH_IS_MEMBER);
            putArrayAttribute(sessionMap, SecureSANConstants.SESSION_USER_AD_LIST);
            putStringAttribute(sessionMap, SecureSANConstants.SESSION_USER_HOME_AD);
            putArrayAttribute(sessionMap, SecureSANConstants.SESSION_EFFECTIVE_AD_LIST);
            putStringAttribute(sessionMap, SecureSANConstants.SESSION_CHANGE_AD_NAME);
            putIntegerAttribute(sessionMap, SecureSANConstants.SESSION_CHANGE_AD_ID);
            // Starts empty so any failure while combining the lists yields an empty array instead
            // of an exception.
            Set userEffectiveADSet = new HashSet();
            try {
                // The lists were converted to String[] above, so the array overload is used here.
                userEffectiveADSet = getUserEffectiveADSet((String[]) sessionMap.get(SecureSANConstants.SESSION_USER_AD_LIST),
                                                                               (String[]) sessionMap.get(SecureSANConstants.SESSION_EFFECTIVE_AD_LIST));
            } catch (Exception e) {
                // ignore
            }
            sessionMap.put(SecureSANConstants.SESSION_USER_EFFECTIVE_AD_LIST, getUserEffectiveADArray(userEffectiveADSet));
        }
        return sessionMap;
    }

    /** Change AD to specified name/ID. Either can be used, but ID takes precedence.
     * <p>
     * ID can be negative if name is to be used.
     * 
     * @param adName name of AD to change to
     * @param adId Id of AD to change to, negative if name is to be used.
     * @return session map corresponding to changed session.
     */
    public Map changeAD(String adName, int adId) throws SecureSANException {
        Debug.print("Requested AD name: '" + adName + "' and ID: " + adId);
        Debug.print("Listeners=" + eventListeners);
        // Builds a request body of begin marker, action line, optional ID line, optional name line
        // and end marker, each separated by a newline and tab. For example, ID 3 with an empty
        // name sends only the ID line. Both lines are sent when both are given.
        StringBuffer bufferContent = new StringBuffer();
        bufferContent.append(SecureSANConstants.SESSION_BEGIN);
        bufferContent.append("\n\t").append(SecureSANConstants.SESSION_ACTION + "=" + SecureSANConstants.SESSION_APPLY_ACTION);
        bufferContent.append("\n\t");
        if (adId >= 0) {
            bufferContent.append(SecureSANConstants.SESSION_CHANGE_AD_ID + "=").append(adId);
            bufferContent.append("\n\t");
        }
        if (adName != null && adName.length() != 0) {
            bufferContent.append(SecureSANConstants.SESSION_CHANGE_AD_NAME + "=").append(adName);
            bufferContent.append("\n\t");
        }
        bufferContent.append(SecureSANConstants.SESSION_END);
        
        Map sessionMap = secSANConnection.doSet(true, SecureSANConstants.SESSION_PAGE, null, SecureSANConstants.SESSION_POST_KEY, bufferContent.toString(), SecureSANConstants.SESSION_BLOCK_ID);
        // A missing return code reaches Integer.parseInt as null, which throws
        // NumberFormatException.
        int rc = Integer.parseInt((String) sessionMap.get(SecureSANConstants.SESSION_CHANGE_RC));
        if (rc != 0) {
            if (adId >= 0) {
                throw new SecureSANException("Could not change AD context to " + adId + ".");
            } else {
                throw new SecureSANException("Could not change AD context to " + adName + ".");
            }
        }
        
        // Rereading through getSessionInfo also runs getSessionParams, which updates the cached
        // name and ID and fires change events.
        sessionMap = getSessionInfo();
        // The value is an Integer because getSessionInfo has already converted it.
        int newADId = ((Integer) sessionMap.get(SecureSANConstants.SESSION_CHANGE_AD_ID)).intValue();
        String newAdName = (String) sessionMap.get(SecureSANConstants.SESSION_CHANGE_AD_NAME);
        // The ID is checked when it was given; otherwise the name is checked. With no ID and a
        // null name, the name comparison fails and throws.
        if (adId >= 0) {
            if (newADId != adId) {
                throw new SecureSANException("Received AD context " + newADId + ". Could not change AD context to " + adId + ".");
            }
        } else {
            if (!newAdName.equals(adName)) {
                throw new SecureSANException("Received AD context " + newAdName + ". Could not change AD context to " + adName + ".");
            }
        }
        return sessionMap;
    }
    
    /** 
     * Adds an event listener to the list of event listeners. The listener is called when any of the following events occur:
     *
     * Session Invalid Event, AD context changed event, User AD list changed event.
     */
    public synchronized void addEventListener(SessionEventListener eventListener) {
        Debug.print("Adding session event listener: " + eventListener);
        // Duplicates are kept, so a listener added twice is called twice for each event.
        eventListeners.add(eventListener);
    }
    
    public synchronized void removeAllEventListeners() {
        // Events that have already started keep their own snapshot and still reach the removed
        // listeners.
        eventListeners.clear();
    }
    
    public synchronized void removeEventListener(SessionEventListener eventListener) {
        Debug.print("Removing session event listener: " + eventListener);
        // ArrayList.remove drops only the first matching entry.
        eventListeners.remove(eventListener);
    }
    
    private void fireSessionEvent(SessionEventType type, Map sessionMapIn) {
        // Every event fired in this class goes through here, so the extra argument is always null.
        fireSessionEvent(type, sessionMapIn, null);
    }
    
    private void fireSessionEvent(SessionEventType type, Map sessionMapIn, Object arg) {
        Map sessionMap = null;
        try {
            // Listeners receive the typed map. If any required attribute is missing, the event is
            // dropped and only standard error shows it, including invalid-session events.
            sessionMap = getSessionInfo(sessionMapIn);
        } catch (SecureSANException e) {
            e.printStackTrace();
            System.err.println("Suppressed firing of event " + type + " because the source information was not reliable.");
            System.err.println("Info:\n" + sessionMapIn);
            return;
        }
        // Each event gets its own thread, so delivery is asynchronous and events fired close
        // together may reach listeners in either order.
        EventThread thread = new EventThread(type, sessionMap, arg);
        thread.start();
    }
    
    private class EventThread extends Thread {
        private SessionEventType eventType;
        /**
         * A private copy, so later add and remove calls cannot change who receives this event.
         */
        private List listeners;
        private Map sessionInfo;
        private Object arg;
        
        EventThread(SessionEventType eventType, Map sessionInfo, Object arg) {
            this.eventType = eventType;
            this.sessionInfo = sessionInfo;
            this.arg = arg;
            
            // snapshot of the listeners at the time the event was fired
            synchronized (SessionHandler.this) {
                // Cloning under the handler's monitor avoids reading the list while another thread
                // adds or removes a listener.
                listeners = (ArrayList) eventListeners.clone();
            }
        }
        
        @Override
        public void run() {
            Debug.print("firing session event of type " + eventType + " with sessionInfo " + sessionInfo);
            // All listeners receive the same event object and therefore share one session map.
            SessionEvent sessionEvent = new SessionEvent(eventType, sessionInfo, arg);
            for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                SessionEventListener eventListener = (SessionEventListener) iter.next();
                Debug.print("Listener = " + eventListener);
                // Event types other than these three are ignored. A listener that throws ends the
                // thread, so the remaining listeners are not called.
                switch (eventType.getValue()) {
                    case SessionEventType.INVALID_SESSION_EVENT_VALUE:
                        eventListener.sessionInvalid(sessionEvent);
                        break;
                    case SessionEventType.AD_CHANGE_EVENT_VALUE:
                        eventListener.adChanged(sessionEvent);
                        break;
                    case SessionEventType.USER_AD_LIST_CHANGE_EVENT_VALUE:
                        eventListener.userADListChanged(sessionEvent);
                        break;
                }
            }
        }
    }
}
