/*
 * Reads and stores the remote recording connection code through the RemoteRecordSettingManager
 * singleton. init loads the stored code and hands it to the Listener, so setListener has to be
 * called first. saveCode writes a new code without notifying the listener.
 */
package com.syrono.lecturecam.model;

import com.syrono.lecturecam.module.RemoteRecordSettingManager;

public class SetRemoteConnectCodeModel {

        private Listener mListener;

        public void setListener(Listener mListener) {
                this.mListener = mListener;
        }

        /** private */
        private void loadCurrentCode() {
                // Without a listener, the stored code is not loaded at all.
                if (mListener != null) {
                        RemoteRecordSettingManager remoteRecordSettingManager = RemoteRecordSettingManager.getInstance();
                        String remoteConnectCode = remoteRecordSettingManager.loadCode();

                        mListener.setRemoteConnectCode(remoteConnectCode);
                }
        }

        public void init() {
                loadCurrentCode();
        }

        public void saveCode(String code) {
                RemoteRecordSettingManager remoteRecordSettingManager = RemoteRecordSettingManager.getInstance();
                remoteRecordSettingManager.saveCode(code);
        }

        public interface Listener {

                /**
                 * 저장된 원격녹화 연결 코드를 화면에 set
                 *
                 * @param code 원격녹화 연결 코드
                 */
                void setRemoteConnectCode(String code);
        }
}
