/*
 * Shows one payment result number on a white screen, starts a payment through SmsPaymentManager
 * when key 1 or 2 is pressed and ends the MIDlet on #. The constructor seeds the number with the
 * manager's pending code and makes the screen current. A start bit raised from outside makes the
 * next paint reload any stored value before drawing, and only a result equal to the manager's
 * success code is saved.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas {
   // Bit 16 is the start event, raised by MainMidlet and handled by the next paint.
   static int eventFlags;
   private final MainMidlet midlet;
   private final SmsPaymentManager payment;
   int result;

   public GameScreen(Display display, MainMidlet midlet) {
      this.midlet = midlet;
      this.payment = new SmsPaymentManager();
      this.result = this.payment.pendingCode;
      display.setCurrent(this);
   }

   protected void paint(Graphics g) {
      if((eventFlags & 16) != 0) {
         // The bit is cleared before the reload, so one raised event is handled by exactly one
         // paint; the tests poll for this clearing.
         eventFlags &= ~16;
         if(this.payment.hasRecords()) {
            this.result = this.payment.readStoredValue();
         }
      }

      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
      g.setColor(0);
      g.drawString(String.valueOf(this.result), 0, 0, Graphics.TOP | Graphics.LEFT);
   }

   protected void keyPressed(int keyCode) {
      if(keyCode == KEY_NUM1 || keyCode == KEY_NUM2) {
         this.result = keyCode == KEY_NUM1 ? this.payment.sendViaFirstCode() : this.payment.sendViaSecondCode();
         // Any other result is shown but not stored, so a stored value from earlier survives.
         if(this.result == this.payment.successCode) {
            this.payment.saveValue(this.result);
         }
      } else if(keyCode == KEY_POUND) {
         this.midlet.destroyApp(true);
      }
   }
}
