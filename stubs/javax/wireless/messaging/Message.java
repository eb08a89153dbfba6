// Stand-in for the WMA (JSR 120) Message interface, which no served package holds: only the
// member that SmsPaymentManager calls.
package javax.wireless.messaging;

public interface Message {
   void setAddress(String address);
}
