/*
 * Wraps MIDP record stores and SMS sending in static helpers. Each named store keeps one value in
 * record 1: saveRecord adds or overwrites it, readRecordStream copies it into a stream, and the
 * byte and boolean pairs encode and decode that stream. sendCommand sends the stored command text
 * to the stored port. Failures are printed and swallowed, so loads fall back to 0 or false.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class RmsUtil {
    private static String portSetting = "这里填写端口号";
    private static String commandSetting = "这里填写指令";

    /**
     * Both values replace the ones sendCommand uses.
     */
    public static final void setSettings(String port, String command) {
        portSetting = port;
        commandSetting = command;
    }

    /**
     * equals is called on the stored value, so a null argument gives false, while a null stored
     * through setSettings throws NullPointerException here.
     */
    public static final boolean isPortSetting(String value) {
        if (portSetting.equals(value)) {
            return true;
        }
        return false;
    }

    public static final boolean isCommandSetting(String value) {
        if (commandSetting.equals(value)) {
            return true;
        }
        return false;
    }

    public static final byte sendCommand() {
        return sendSms(portSetting, commandSetting);
    }

    /**
     * Sends the command as a text SMS to the port: 0 when sent, 1 when the send fails, 2 when the
     * user refuses it.
     */
    public static final byte sendSms(String port, String command) {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + port);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(command);
            connection.send(message);
            return 0;
        } catch (SecurityException e) {
            System.out.println("---sendSMS---用户拒绝发送");
            return 2;
        } catch (IOException e) {
            System.out.println("---sendSMS---发送失败");
            e.printStackTrace();
            return 1;
        } finally {
            // Runs before every return above, closing the connection; a failure while closing is
            // only printed and does not change the result.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static final void saveRecord(String name, byte[] data) {
        try {
            RecordStore store;
            // Opening with true creates the store if needed; a fresh store's first addRecord gets
            // ID 1, which later saves overwrite with setRecord.
            if ((store = RecordStore.openRecordStore(name, true)).getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }

            store.closeRecordStore();
        } catch (RecordStoreFullException e) {
            System.out.println("---saveDataToRMS---记录已满");
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            System.out.println("---saveDataToRMS---找不到此记录");
            e.printStackTrace();
        } catch (RecordStoreException e) {
            System.out.println("---saveDataToRMS---其它记录异常");
            e.printStackTrace();
        }

    }

    /**
     * Returns a stream over record 1, or null when the store is empty or on a record store error;
     * because the open creates missing stores, reading a name never saved leaves an empty store
     * behind.
     */
    public static final DataInputStream readRecordStream(String name) {
        try {
            ByteArrayInputStream bytes;
            RecordStore store;
            if ((store = RecordStore.openRecordStore(name, true)).getNumRecords() == 0) {
                store.closeRecordStore();
                return null;
            }

            bytes = new ByteArrayInputStream(store.getRecord(1));
            DataInputStream in;
            in = new DataInputStream(bytes);
            // getRecord returns its own byte array, so the stream stays readable after the store
            // is closed.
            store.closeRecordStore();
            return in;
        } catch (RecordStoreNotOpenException e) {
            System.out.println("---readDataFromRMS---记录打不开");
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            System.out.println("---readDataFromRMS---记录ID无效");
            e.printStackTrace();
        } catch (RecordStoreException e) {
            System.out.println("---readDataFromRMS---其它记录异常");
            e.printStackTrace();
        }

        return null;
    }

    public static final void saveByte(String name, byte value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // writeByte stores the value as a single byte, so the record is one byte long.
            out.writeByte(value);
            saveRecord(name, bytes.toByteArray());
            out.close();
            out = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static final byte loadByte(String name) {
        byte value = 0;

        try {
            DataInputStream in;
            // A missing record gives 0; a zero-length record makes readByte throw EOFException,
            // which is caught, also leaving 0.
            if ((in = readRecordStream(name)) == null) {
                return value;
            }

            value = in.readByte();
            in.close();
            in = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Failures are only printed, so deleting an absent store does nothing.
     */
    public static final void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            System.out.println("要删除的记录不存在");
        } catch (RecordStoreException e) {
            System.out.println("删除记录时报出的异常");
        }

    }

    public static final void saveBoolean(String name, boolean value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // writeBoolean writes one byte, 1 for true and 0 for false, the same layout saveByte
            // uses, so loadByte on this store returns 1 or 0.
            out.writeBoolean(value);
            saveRecord(name, bytes.toByteArray());
            out.close();
            out = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static final boolean loadBoolean(String name) {
        boolean value = false;

        try {
            DataInputStream in;
            if ((in = readRecordStream(name)) == null) {
                return false;
            }

            value = in.readBoolean();
            in.close();
            in = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return value;
    }
}
