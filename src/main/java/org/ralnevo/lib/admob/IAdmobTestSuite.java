package org.ralnevo.lib.admob;

/**
 * The ad inspector that the app hands in through ralnevo_Admob.testSuite.
 */
public interface IAdmobTestSuite {
    void open(String appId);
}
