/*
 * Starts a background thread from the constructor that asks the game canvas to repaint about every
 * 100 milliseconds for as long as the application runs; the lifecycle callbacks do nothing except
 * destroyApp, which reports destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MainMidlet extends MIDlet implements Runnable {
   static Display display;
   private GameScreen canvas;
   public Thread workerThread = null;

   public MainMidlet() {
      display = Display.getDisplay(this);
      this.canvas = new GameScreen(display, this);
      // Sets the 16 bit in GameScreen's shared flags before the repaint thread starts.
      GameScreen.eventFlags |= 16;
      this.workerThread = new Thread(this);
      this.workerThread.start();
   }

   protected final void startApp() {
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      this.notifyDestroyed();
   }

   public void run() {
      while(true) {
         try {
            // Any exception from the sleep or repaint is ignored, so the loop keeps running.
            Thread.sleep(100L);
            this.canvas.repaint();
         } catch (Exception e) {
         }
      }
   }
}
