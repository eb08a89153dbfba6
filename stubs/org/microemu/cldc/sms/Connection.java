// Stand-in for the phone's premium SMS billing: the "sms" protocol that MicroEmulator's Connector
// loads for "sms://" addresses. It prints each message and keeps the last one, and answers unpaid
// (send throws an IOException) unless a test sets deliver.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public final class Connection implements ClosedConnection, MessageConnection {
   public static boolean deliver = false;
   public static Text lastMessage = null;

   public javax.microedition.io.Connection open(String name) throws IOException {
      return this;
   }

   public Message newMessage(String type) {
      return new Text();
   }

   public void send(Message message) throws IOException {
      Text text = (Text)message;
      lastMessage = text;
      System.out.println("SMS to " + text.address + ": " + text.payload);
      if(!deliver) {
         throw new IOException("premium SMS not paid");
      }
   }

   public void close() throws IOException {
   }

   public static final class Text implements TextMessage {
      public String address;
      public String payload;

      public void setAddress(String address) {
         this.address = address;
      }

      public void setPayloadText(String text) {
         this.payload = text;
      }
   }
}
