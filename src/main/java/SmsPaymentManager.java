/*
 * Keeps a single int in record 1 of the "payRecode" record store and sends text messages to one of
 * two short codes. The constructor reads a suffix from the bundled "w.w" resource once; each send
 * uses "YX" followed by that suffix, or by an empty suffix when the resource cannot be read.
 * readStoredValue, hasRecords and saveValue each open and close the store within one call. Errors
 * are printed and not rethrown, so callers see -1, false or the fail code instead.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsPaymentManager {
   private final String shortCodeOne = "12340";
   private final String shortCodeTwo = "1234567";
   private final String payloadPrefix = "YX";
   private String payloadSuffix = "";
   private final String recordStoreName = "payRecode";
   public final byte successCode = 0;
   public final byte cancelCode = 1;
   public final byte failCode = 2;
   public final byte pendingCode = -1;

   public SmsPaymentManager() {
      String suffix = this.loadPayloadSuffix();
      if (suffix != null) {
         this.payloadSuffix = suffix;
      }

   }

   public int readStoredValue() {
      // Stays -1 when the store is empty or any store or read error occurs.
      int value = -1;

      try {
         RecordStore store = RecordStore.openRecordStore("payRecode", true);
         if(store.getNumRecords() > 0) {
            // Record IDs start at 1, so this reads the first record ever added and relies on it
            // still existing.
            byte[] record = store.getRecord(1);
            ByteArrayInputStream byteInput = new ByteArrayInputStream(record);
            DataInputStream dataInput = new DataInputStream(byteInput);
            // Reads the first four bytes as a big-endian int, the same layout saveValue writes.
            value = dataInput.readInt();
            dataInput.close();
            byteInput.close();
         }

         if(store != null) {
            store.closeRecordStore();
         }
      } catch (RecordStoreNotOpenException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return value;
   }

   // Builds the payload suffix from the two ints stored in the bundled "w.w" resource.
   private String loadPayloadSuffix() {
      String suffix = null;
      // A missing resource yields null; the wrapper is built first, but nothing is read from it
      // unless the resource exists.
      InputStream resource = this.getClass().getResourceAsStream("w.w");
      DataInputStream input = new DataInputStream(resource);
      if(resource != null) {
         try {
            // For stored ints 5 and 12 this gives "G5W12"; if either read fails, suffix stays null
            // and the constructor keeps the empty suffix.
            suffix = "G" + input.readInt() + "W" + input.readInt();
            System.out.println(suffix);
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            try {
               input.close();
            } catch (IOException e) {
               e.printStackTrace();
            }

         }
      }

      return suffix;
   }

   public boolean hasRecords() {
      boolean hasAny = false;

      try {
         RecordStore store = RecordStore.openRecordStore("payRecode", true);
         // Opening with create set to true makes a missing store empty, so this returns false
         // instead of failing.
         hasAny = store.getNumRecords() > 0;
         store.closeRecordStore();
      } catch (RecordStoreNotOpenException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      return hasAny;
   }

   public byte sendViaSecondCode() {
      // Returns sendSms's code: 0 sent, 1 refused, 2 failed.
      return this.sendSms("1234567", "YX");
   }

   public byte sendViaFirstCode() {
      return this.sendSms("12340", "YX");
   }

   public void saveValue(int value) {
      ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
      DataOutputStream dataOutput = new DataOutputStream(byteOutput);

      try {
         dataOutput.writeInt(value);
         dataOutput.flush();
         byte[] data = byteOutput.toByteArray();
         RecordStore store = RecordStore.openRecordStore("payRecode", true);
         // Overwrites record 1 once any record exists; if record 1 was deleted, setRecord throws
         // InvalidRecordIDException and the value is not saved.
         if(store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }

         byteOutput.close();
         dataOutput.close();
         store.closeRecordStore();
      } catch (RecordStoreNotOpenException e) {
         e.printStackTrace();
      } catch (InvalidRecordIDException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   // Returns 0 when sent, 1 when the user refused permission, 2 when sending failed.
   private byte sendSms(String shortCode, String prefix) {
      // Starts at the fail code so an IOException leaves 2 without setting it.
      int result = 2;
      MessageConnection connection = null;

      try {
         String address = "sms://" + shortCode;
         connection = (MessageConnection)Connector.open(address);
         TextMessage message = (TextMessage)connection.newMessage("text");
         message.setAddress(address);
         message.setPayloadText(prefix + this.payloadSuffix);
         connection.send(message);
         result = 0;
      } catch (SecurityException e) {
         result = 1;
         System.out.println("SEND_USERCANCLE");
         e.printStackTrace();
      } catch (IOException e) {
         System.out.println("SEND_FAIL");
         e.printStackTrace();
      } finally {
         try {
            // Connection is still null when Connector.open itself threw.
            if(connection != null) {
               connection.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

      }

      System.out.println("return result");
      // The cast keeps the value, since result is only ever 0, 1 or 2.
      return (byte)result;
   }
}
