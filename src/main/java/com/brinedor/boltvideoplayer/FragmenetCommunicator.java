/*
 * Callback contract with one method, to_list_fragmnt, for implementers.
 */
package com.brinedor.boltvideoplayer;

public interface FragmenetCommunicator {
    public void to_list_fragmnt();
}
