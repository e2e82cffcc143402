/*
 * Drives the Swap applet end to end: each test builds it in a visible Frame, reads and writes its
 * fields by reflection, feeds it mouse events on the event thread, and polls until its worker
 * thread reaches an expected state. Known boards are written in with deal, which first waits for
 * the worker to sleep so the copy cannot race a game step. Every wait fails after ten seconds
 * rather than hanging.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Hosts the real Swap applet in a Frame, as its applet host does, and plays it with mouse events.
 * Needs a display (Xvfb): an Applet cannot be created headless.
 */
public class SwapTest {
  /**
   * Values of the applet's state field that the tests compare against; 0 and -1 are written as
   * literals and are the resting states.
   */
  private static final int ANIMATE = 1, SMOOTH = 2, MATCH = 3, DOPRESS = 4;
  private Frame frame;
  private Swap swap;
  /**
   * The applet's game thread, read from its thread field after start; tests check its Thread.State
   * to tell when it is asleep.
   */
  private Thread worker;

  @Before
  public void startApplet() throws Exception {
    swap = new Swap();
    // init and start run inside invokeAndWait, so the frame is shown and the worker exists before
    // the fields are read below.
    EventQueue.invokeAndWait(() -> {
      frame = new Frame("Swap");
      swap.setPreferredSize(new Dimension(456, 340));
      frame.add(swap);
      frame.pack();
      frame.setVisible(true);
      swap.init();
      swap.start();
    });
    worker = (Thread) get("thread");
    // Waiting on started keeps tests from reading board or state before the applet reports it has
    // begun.
    await(() -> (Boolean) get("started"));
  }

  @After
  public void stopApplet() throws Exception {
    swap.destroy();
    // The join waits at most ten seconds, so a worker that keeps running does not hang the run.
    worker.join(10000);
    EventQueue.invokeAndWait(frame::dispose);
  }

  @Test
  public void startDealsAFullBoardWithNoRuns() throws Exception {
    // A snapshot is checked so the worker cannot change tiles partway through the scan.
    assertDealt(copy(board()));
    assertEquals(0, get("score"));
    await(() -> state() == 0 || state() == -1);
  }

  @Test
  public void pressOnATileSelectsIt() throws Exception {
    deal(movable());
    await(() -> state() == 0);
    // Pixel (5,30) lies left of the first column, so state stays 0 and nothing is selected.
    mouse(MouseEvent.MOUSE_PRESSED, 5, 30); // left of the board
    assertEquals(0, state());
    assertEquals(-1, get("selX"));
    // Pressing the same cell twice keeps it selected rather than toggling it off.
    for (int i = 0; i < 2; i++) {
      press(1, 1);
      assertEquals(ANIMATE, state());
      assertEquals(1, get("selX"));
      assertEquals(1, get("selY"));
    }
  }

  @Test
  public void swapMakingARunClearsItScoresAndRefills() throws Exception {
    swapIntoRun();
    // Just after the swap the top row reads 6 5 5 5, and the three 5s at x=5..7 give matchCount 3.
    assertEquals(6, board()[4][0]);
    assertEquals(5, board()[5][0]);
    assertEquals(3, get("matchCount"));
    await(() -> score() != 0);
    // Clearing three tiles scores 90.
    assertEquals(90, score());
    await(() -> state() == 0 || state() == -1);
    assertDealt(copy(board()));
  }

  @Test
  public void refusedSwapMovesTheSelection() throws Exception {
    deal(movable());
    await(() -> state() == 0);
    int[][] dealt = copy(board());
    int[][] presses = { { 7, 0 }, { 5, 0 }, { 5, 1 } }; // then not a neighbour, then no run
    for (int[] p : presses) {
      press(p[0], p[1]);
      assertEquals(ANIMATE, state());
      assertEquals(p[0], get("selX"));
      assertEquals(p[1], get("selY"));
    }
    // (5,1) holds 7, and swapping it with the 6 at (5,0) gives the row 5 7 5 5 and the column 7 6
    // 8, so no run forms and the board is untouched.
    assertArrayEquals(dealt, board());
    assertEquals(0, score());
  }

  @Test
  public void boardWithNoMoveLeftStopsTheGame() throws Exception {
    deal(stripes());
    await(() -> state() == -1);
    press(3, 3);
    assertEquals(-1, state());
    assertEquals(-1, get("selX"));
  }

  @Test
  public void newGameDealsFromIdleAndFromNoMoveButNotWhileClearing() throws Exception {
    swapIntoRun();
    // Clicked while the run is still clearing: the score still reaches 90, so the click did not
    // restart the game.
    clickNewGame();
    await(() -> score() != 0);
    assertEquals(90, score());

    deal(stripes());
    await(() -> state() == -1);
    // With no move left, a click resets the score and moves state off -1.
    clickNewGame();
    assertEquals(0, score());
    assertNotEquals(-1, state());
    await(() -> state() == 0 || state() == -1);
    assertDealt(copy(board()));

    deal(movable());
    await(() -> state() == 0);
    clickNewGame();
    assertFalse(Arrays.deepEquals(movable(), board()));
  }

  @Test
  public void runsAtTheEdgesScoreByTheTilesTheyClear() throws Exception {
    int[][] b = stripes();
    b[0][4] = b[0][5] = b[0][6] = b[0][7] = 1; // four down the left edge to the bottom
    // Four tiles score 320 and five score 750, even when the run touches an edge or a corner.
    assertEquals(320, firstScore(b));
    b = stripes();
    b[5][0] = b[6][0] = b[7][0] = b[7][1] = b[7][2] = 4; // an L of five in the top-right corner
    assertEquals(750, firstScore(b));
  }

  /** A board with no run and no move: every row and column steps through the types. */
  private static int[][] stripes() {
    int[][] b = new int[8][8];
    // Cells next to each other in a row or column differ by one type modulo 8, e.g. (0,0)=1,
    // (1,0)=2, (7,1)=1, so no two neighbours match.
    for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) b[x][y] = 1 + (x + y) % 8;
    return b;
  }

  /** Stripes whose top row ends 5 6 5 5: swapping (4,0) and (5,0) makes a run at the edge. */
  private static int[][] movable() {
    int[][] b = stripes();
    // Before this the top row ends 5 6 7 8.
    b[6][0] = b[7][0] = 5;
    return b;
  }

  private static void assertDealt(int[][] b) {
    for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) {
      assertTrue("tile type at " + x + "," + y, b[x][y] >= 1 && b[x][y] <= 8);
      // Runs are checked only from x or y up to 5, since a run of three needs two more cells after
      // its start.
      boolean row = x < 6 && b[x][y] == b[x + 1][y] && b[x][y] == b[x + 2][y];
      boolean column = y < 6 && b[x][y] == b[x][y + 1] && b[x][y] == b[x][y + 2];
      assertFalse("run at " + x + "," + y, row || column);
    }
  }

  private void swapIntoRun() throws Exception {
    deal(movable());
    await(() -> state() == 0);
    press(4, 0);
    press(5, 0);
    assertEquals(MATCH, state());
  }

  private int firstScore(int[][] b) throws Exception {
    // Starting from a resting state keeps earlier play from moving the recorded score.
    await(() -> state() == 0 || state() == -1);
    int before = score();
    deal(b);
    await(() -> score() != before);
    // Only the first change is measured; any later score changes are not counted.
    return score() - before;
  }

  /** Writes a known board while the worker is idle, then hands it to the settling step. */
  private void deal(int[][] b) throws Exception {
    await(() -> state() == 0 || state() == -1);
    set("state", 0); // no more random tiles once the worker next wakes
    // TIMED_WAITING means the worker is asleep between steps, so the rows can be overwritten
    // without racing it.
    await(() -> worker.getState() == Thread.State.TIMED_WAITING);
    // Rows are copied into the applet's own arrays, keeping the board reference it holds.
    for (int x = 0; x < 8; x++) System.arraycopy(b[x], 0, board()[x], 0, 8);
    set("state", SMOOTH);
  }

  /** Presses a cell, then waits until the worker has taken the press and gone back to sleep. */
  private void press(int cellX, int cellY) throws Exception {
    // Cells are pressed 40 pixels apart starting at (30,30), so cell (4,0) is pressed at (190,30).
    mouse(MouseEvent.MOUSE_PRESSED, 30 + 40 * cellX, 30 + 40 * cellY);
    await(() -> state() != DOPRESS && worker.getState() == Thread.State.TIMED_WAITING);
  }

  private void clickNewGame() throws Exception {
    // A press and a release at one point make a full click on the new-game area.
    mouse(MouseEvent.MOUSE_PRESSED, 397, 312);
    mouse(MouseEvent.MOUSE_RELEASED, 397, 312);
  }

  private void mouse(int id, int x, int y) throws Exception {
    // dispatchEvent runs on the event thread, so the event reaches the applet's listeners as a
    // real left click would.
    EventQueue.invokeAndWait(() -> swap.dispatchEvent(new MouseEvent(swap, id,
        System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      // The deadline is checked only after a false reading, so a condition that holds at once
      // never fails.
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(1);
    }
  }

  private static int[][] copy(int[][] b) {
    // Each row is cloned, so the copy stays fixed while the worker changes the live board.
    return Arrays.stream(b).map(int[]::clone).toArray(int[][]::new);
  }

  private int state() {
    return (Integer) get("state");
  }

  private int score() {
    return (Integer) get("score");
  }

  private int[][] board() {
    return (int[][]) get("board");
  }

  private Object get(String name) {
    try {
      return field(name).get(swap);
    } catch (IllegalAccessException e) {
      // A reflection error becomes an AssertionError, so the test fails on it.
      throw new AssertionError(e);
    }
  }

  private void set(String name, Object value) {
    try {
      field(name).set(swap, value);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  private static Field field(String name) {
    try {
      Field f = Swap.class.getDeclaredField(name);
      // setAccessible lets the test read and write the field whatever its access.
      f.setAccessible(true);
      return f;
    } catch (NoSuchFieldException e) {
      throw new AssertionError(e);
    }
  }
}
