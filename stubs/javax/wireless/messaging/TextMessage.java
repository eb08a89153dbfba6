// Stand-in for the WMA (JSR 120) TextMessage interface, which no served package holds: only the
// member that SmsPaymentManager calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
   void setPayloadText(String text);
}
