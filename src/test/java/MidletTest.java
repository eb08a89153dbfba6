/*
 * Runs the MIDlet headless in MicroEmulator with in-memory RMS and the stubbed sms protocol. It
 * checks what the screen shows, which address and payload each key sends, and what reaches the
 * record store. Screen state, the store and the static Connection fields carry over from one test
 * to the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

// Starts the MIDlet once in MicroEmulator; the tests run in name order, and key # ends it last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest {
   private static final ByteArrayOutputStream startOutput = new ByteArrayOutputStream();
   private static GameScreen screen;

   @BeforeClass
   public static void start() throws Exception {
      PrintStream out = System.out;
      // Startup output is captured so test1 can search it; the real stream is put back once the
      // screen appears.
      System.setOut(new PrintStream(startOutput, true));
      Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MainMidlet"});
      // Waits at most 50 × 100 ms = 5 s for a current Displayable.
      for(int i = 0; i < 50 && MainMidlet.display.getCurrent() == null; i++) {
         Thread.sleep(100L);
      }
      System.setOut(out);
      screen = (GameScreen)MainMidlet.display.getCurrent();
   }

   private static void waitForStartEvent() throws InterruptedException {
      // The assert after the loop fails if no paint cleared bit 16 within 5 s.
      for(int i = 0; i < 50 && (GameScreen.eventFlags & 16) != 0; i++) {
         Thread.sleep(100L);
      }
      assertEquals(0, GameScreen.eventFlags & 16);
   }

   /**
    * Connection.deliver is false here, so send throws and the screen is expected to show 2.
    */
   private static void pressAndExpectUnpaid(int key, String address) {
      screen.keyPressed(key);
      assertEquals(address, Connection.lastMessage.address);
      assertEquals("YXG3W15", Connection.lastMessage.payload);
      assertEquals(2, screen.result);
   }

   @Test
   public void test1StartShowsPendingAndPrintsSuffix() throws Exception {
      waitForStartEvent();
      assertEquals(-1, screen.result);
      assertTrue(startOutput.toString().contains("G3W15"));
   }

   @Test
   public void test2Key1SendsToFirstCodeAndUnpaidSavesNothing() {
      pressAndExpectUnpaid(GameScreen.KEY_NUM1, "sms://12340");
      // A fresh manager reads the same in-memory store, so no records means the unpaid result was
      // not saved.
      assertFalse(new SmsPaymentManager().hasRecords());
   }

   @Test
   public void test3Key2SendsToSecondCode() {
      pressAndExpectUnpaid(GameScreen.KEY_NUM2, "sms://1234567");
   }

   @Test
   public void test4DeliveredIsSavedAndLoadedOnNextStart() throws Exception {
      // The flag is reset at once so later sends fail again.
      Connection.deliver = true;
      screen.keyPressed(GameScreen.KEY_NUM2);
      Connection.deliver = false;
      assertEquals(0, screen.result);
      assertEquals(0, new SmsPaymentManager().readStoredValue());
      // Setting the result to -1 before raising the event means a later 0 can only come from the
      // stored record.
      screen.result = -1;
      GameScreen.eventFlags |= 16;
      waitForStartEvent();
      assertEquals(0, screen.result);
   }

   @Test
   public void test4SecondSaveOverwritesRecordOne() throws Exception {
      SmsPaymentManager payment = new SmsPaymentManager();
      payment.saveValue(5);
      payment.saveValue(7);
      assertEquals(7, payment.readStoredValue());
      // With false the store is not created, so this throws if saving never made it.
      RecordStore store = RecordStore.openRecordStore("payRecode", false);
      assertEquals(1, store.getNumRecords());
      store.closeRecordStore();
   }

   @Test
   public void test5KeyPoundEndsProgram() throws Exception {
      MainMidlet midlet = (MainMidlet)MIDletBridge.getCurrentMIDlet();
      screen.keyPressed(GameScreen.KEY_POUND);
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
   }
}
