// Stand-in for the WMA (JSR 120) MessageConnection interface, which no served package holds: only
// the members that SmsPaymentManager calls.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
   Message newMessage(String type);

   void send(Message message) throws IOException;
}
