/*
 * Stand-in for CommPortOwnershipListener of javax.comm, Sun's Java Communications API, which is not
 * served. Only the members that SerialConn_javax (the Windows path) calls;
 * each call is handed on to gnu.io (nrjavaserial).
 */
package javax.comm;

import java.util.EventListener;

public interface CommPortOwnershipListener extends EventListener {

    void ownershipChange(int type);
}
