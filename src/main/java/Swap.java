/*
 * Runs a match-three tile game applet on an 8 by 8 grid of 40-pixel cells with a 10-pixel margin.
 * A thread started in start builds the shaded tile images and deals a board. It then steps a state
 * machine in run: SMOOTH drops tiles and refills the top row, MATCH shrinks, clears and scores
 * marked runs, DOPRESS handles a clicked cell, ANIMATE bobs the selected tile, 0 is idle and -1
 * means no move remains. Mouse handlers only record presses and set state, so board changes happen
 * inside run's locked step or in the synchronized newGame. Cells are drawn into the offscreen
 * boardImage first and then copied to the screen.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

public class Swap extends Applet implements Runnable {
  private Thread thread = null;
  private Image boardImage = null;
  private Graphics boardGraphics = null;
  private Image cellImage = null;
  private Image[] buttonImages = null;
  private Image scoreImage; private int score = 0;
  /**
   * Tile type t (1 to 8) takes its color from palette[t]; initImages never reads entry 0.
   */
  private static final int[] palette = { 0, 255, 65280, 16711680, 15658496, 15597806, 61166, 16777215, 10066329 };
  private Image[][] tileImages = null;
  private int pressX, pressY;
  /**
   * State codes for run; idle (0) and stuck with no valid swap left (-1) are written as plain
   * literals.
   */
  private static final int ANIMATE = 1, SMOOTH = 2, MATCH = 3, DOPRESS = 4;
  private int state = 0;
  private boolean started = false;
  /**
   * Indexed by column x then row y and holds tile types 1 to 8; 0 marks an emptied cell waiting
   * for dropTiles.
   */
  private int[][] board = new int[8][8];
  private int[][] matched = new int[8][8];
  /**
   * removeTimer counts shrink frames from 5 down to 0 in clearMatches, then -1 ends the MATCH
   * phase; selX of -1 means nothing is selected.
   */
  private int removeTimer = 0, matchCount = 0, selX = -1, selY = 0;
  private Color cellColor = null, backColor = null, textColor = null;
  private int baseColor = 0;
  private int animOffset = 0;
  private boolean animUp = false;
  private boolean pressedButton = false;

  public void destroy() { thread = null; }

  private final void drawCell(int x, int y, int timer) {
    // Clips and translates to the cell's 39-pixel square in the offscreen board, leaving a 1-pixel
    // gap before the next 40-pixel cell.
    Graphics g = boardGraphics.create(10 + x * 40, 10 + y * 40, 39, 39);
    if (g == null) return;
    int type = board[x][y];
    if (timer > 5) timer = 5;
    // timer picks the tile frame, 1 smallest to 5 full size; 0, or an empty or unknown type,
    // paints just the cell color.
    if (timer == 0 || type == 0 || type > 8) {
      g.setColor(cellColor);
      g.fillRect(0, 0, 39, 39);
    } else
      g.drawImage(tileImages[type - 1][timer - 1], 0, 0, this);
    g.dispose();
  }

  private void drawButton(boolean pressed) {
    Graphics g = getGraphics();
    if (g == null) return;
    g.drawImage(pressed ? buttonImages[1] : buttonImages[0], 350, 301, this);
    g.dispose();
  }

  /**
   * Returns the number of distinct cells lying in a run of three or more equal types along either
   * axis, recording each such cell's type in matched.
   */
  private final int markMatches() {
    int x, y, i, j, n;

    //reset matched list
    for (x = 0; x < 8; x++) for (y = 0; y < 8; y++)
      matched[x][y] = 0;
    matchCount = 0;

    //mark horizontal matches
    for (x = 0; x < 8; x++) { j = -1; n = 0;
      for (y = 0; y < 8; y++) {
        // n counts repeats after the run's first cell; once a third equal cell arrives (n = 2) the
        // run from y - n to y is marked. Example: types 3,3,3,3 at y = 0..3 mark y = 0..2 when y =
        // 2, then only y = 3 is new, so matchCount grows by 4.
        if(board[x][y] == j) {
          //add the match or increment the count
          if(++n > 1) {
            // The matched check counts a cell once even when a longer run or the crossing pass
            // below marks it again.
            for (i = y - n; i <= y; i++) if(matched[x][i] == 0) {
              matched[x][i] = j;
              matchCount++;
            }
          }
        } else { j = board[x][y]; n = 0; }
      }
    }

    //mark vertical matches
    for (y = 0; y < 8; y++) { j = -1; n = 0;
      for (x = 0; x < 8; x++) {
        if(board[x][y] == j) {
          //add the match or increment the count
          if(++n > 1) {
            for (i = x - n; i <= x; i++)
              if(matched[i][y] == 0) {
                matched[i][y] = j;
                matchCount++;
              }
          }
        } else { j = board[x][y]; n = 0; }
      }
    }
    
    return matchCount;
  }

  //do fake reflection lighting of images
  private void applyLighting(double[][][] vectors, int[][][] image, int color, double[][] lights) {
    // Shades each opaque pixel: d starts at 0.2 ambient, each light adds a specular term, and the
    // base color's channels are scaled by d and clamped to 0..255. Transparent pixels keep the
    // background written by makeTile.
    int w = vectors.length;
    int h = vectors[0].length;
    int x, y, dx, dy;
    double n, d, p;

    //add lighting
    for(y = 0; y < h; y++) for(x = 0; x < w; x++) {
      //non-transparent pixels only
      if(image[x][y][3] == 0) continue;

      //calculate the resultant brighness
      d = 0.2;
      // For a unit normal N and light L, n is the z component of the reflection 2(L·N)N - L, that
      // is, how much light is reflected toward a viewer on the z axis.
      for(dx = 0; dx < lights.length; dx++) {
        try {
          //get the dot product and object reflection vector
          n = 2 * (lights[dx][0] * vectors[x][y][0] + lights[dx][1] * vectors[x][y][1]
          + lights[dx][2] * vectors[x][y][2]) * vectors[x][y][2] - lights[dx][2];

          //use the factor
          p = n;
          // The exponent is truncated and one extra multiply follows, so light 0's 0.3 gives n and
          // light 1's 3.5 gives n to the fourth, a tighter highlight.
          for(dy = (int)lights[dx][4]; dy > 0; dy--) p = p * n;
          if (n > 0) d += lights[dx][3] * 1.3 * p;
        } catch(Exception e) {}
      }

      //multiply each color component by brightness factor
      dx = color;
      // Channels are peeled from the low byte up, so blue lands in index 2, green in 1 and red in
      // 0, matching the packing in makeTile.
      for(dy = 2; dy >= 0; dy--) {
        n = (int)(d * (dx & 0xff));
        if(n < 0) n = 0;
        if(n > 255) n = 255;
        dx = dx >>> 8;
        image[x][y][dy] = (int)n;
      }
    }
  }

  public void init()
  {
    super.init();
    int border;
    // randomInt(2) yields 0, 1 or 2, so each of the three schemes can be picked; cellColor equals
    // baseColor, which makeTile also paints behind each tile so tiles blend into their cells.
    switch (randomInt(2)) { case 0:
      baseColor = 0xF5DAA4; border = 0xE1C896; break; case 1:
      baseColor = 0x99CC99; border = 0x85B885; break; default:
      baseColor = 0xCCCCE0; border = 0xB8B8CC; break;
    }
    cellColor = new Color(baseColor);
    backColor = new Color(border);
    textColor = new Color(0);
    repaint();
    // Offscreen copy of the whole applet; every cell, button and score drawing lands here so paint
    // can restore it.
    boardImage = createImage(size().width, size().height);
    boardGraphics = boardImage.getGraphics();
  }

  /**
   * Tells whether (x, y) sits in a run of three equal values in its row or column by scanning from
   * two cells before to two after; every run of three in that window includes (x, y). Off-board
   * positions are skipped without breaking the count.
   */
  private final boolean hasRun(int x, int y) {
    int xx, yy, tag = -1, count = 0;
    for (xx = x - 2; xx <= x + 2; xx++) {
      if (xx >= 0 && xx < 8)
        if(board[xx][y] == tag) count++;
        else { tag = board[xx][y]; count = 0; }
      if(count > 1) return true;
    }
    tag = -1; count = 0;
    for (yy = y - 2; yy <= y + 2; yy++) {
      if (yy >= 0 && yy < 8)
        if(board[x][yy] == tag) count++;
        else { tag = board[x][yy]; count = 0; }
      if(count > 1) return true;
    }
    return false;
  }

  /**
   * Reports whether swapping two orthogonally adjacent cells would create a run through either
   * one; non-adjacent pairs give false. The finally block swaps back, so the board is unchanged on
   * return.
   */
  private final boolean trySwap(int x1, int y1, int x2, int y2) {
    int dx = x2 - x1, dy = y2 - y1;
    if(dx * dx + dy * dy != 1) return false;
    int tile = board[x1][y1];
    board[x1][y1] = board[x2][y2];
    board[x2][y2] = tile;
    try {
      return hasRun(x1, y1) || hasRun(x2, y2);
    } finally {
      tile = board[x1][y1];
      board[x1][y1] = board[x2][y2];
      board[x2][y2] = tile;
    }
  }

  /**
   * Renders one 39x39 tile image, shaded with color over a baseColor background. r runs 10 to 30
   * in steps of 5, and integer division makes r0 equal 2, 4, 7, 9 and 12 for the five frames.
   */
  private Image makeTile(int r, int color)
  {
    int x, y, w = 39, h = w;
    int dr = (baseColor >> 16) & 0xff;
    int dg = (baseColor >> 8) & 0xff;
    int db = baseColor & 0xff;

    //create image data
    int data[] = new int[w * h];
    int[][][]image = new int[w][h][4];
    double vectors[][][] = new double[w][h][3];

    //cell radius
    double r0 = r / 2 - 3;

    //light definitions
    double[][] lights = { { -1.0, 1.0, 0.7, 0.6, 0.3 }, {1.0, -0.9, 0.8, 0.6, 3.5 } };
    normalize(lights[0]);
    normalize(lights[1]);

    //calculate reflection vectors
    for(y = 0; y < h; y++) for(x = 0; x < w; x++) {
      //set the normal vector to the observer
      vectors[x][y][0] = vectors[x][y][1] = 0.0;
      vectors[x][y][2] = 1.0;

      //background color
      image[x][y][0] = dr;
      image[x][y][1] = dg;
      image[x][y][2] = db;

      //default all pixel alpha values to transparent
      image[x][y][3] = 0;

      //calculate cell display member stuff
      double x1 = x - r0;
      double y1 = y - r0;
      double x2 = Math.sqrt(x1 * x1);
      double y2 = Math.sqrt(y1 * y1);

      //skip this pixel if it isn't in the cell
      if(x1 * x1 > r0 * r0 || y1 * y1 > r0 * r0) {
      } else if(r0 > 0) {
        //set to real values
        vectors[x][y][0] = x1;
        vectors[x][y][1] = y1;

        //turn the surface into a lens
        if(x2 < r0 - 2 && y2 < r0 - 2) {
          if(x2 > y2) vectors[x][y][0] = vectors[x][y][0] * 3;
          else vectors[x][y][1] = vectors[x][y][1] * 3;
        }
        // Scaling z with r0 makes the tilt depend on x1 / r0, so every frame size gets the same
        // shading profile.
        vectors[x][y][2] = 4 * r0;

        //make opaque
        image[x][y][3] = 255;
      }

      //normalize the vector
      normalize(vectors[x][y]);
    }

    applyLighting(vectors, image, color, lights);

    //create set the image pixels
    for(y = 0; y < h; y++) for(x = 0; x < w; x++)
      data[x + y * w] = (255 << 24) | (image[x][y][0] << 16) | (image[x][y][1] << 8) |  image[x][y][2];

    //set the image
    return createImage(new MemoryImageSource(w, h, data, 0, w));
  }

  /**
   * Draws a 96x24 label; pressed shifts the text by 2 pixels and swaps the light and dark edge
   * colors so the button looks sunken. The score box reuses this image, keeping its border.
   */
  private final Image makeButtonImage(String text, boolean pressed)
  {
    Image b = createImage(96, 24);
    Graphics g = b.getGraphics();
    FontMetrics fm = g.getFontMetrics();
    g.setColor(backColor);
    g.fillRect(0, 0, 96, 24);
    g.setColor(textColor);
    int offset = pressed ? 2 : 0;
    g.drawString(text, offset + (96 - fm.stringWidth(text)) / 2, offset + (24 - fm.getHeight()) / 2 + fm.getMaxAscent());
    g.setColor(pressed ? textColor : cellColor);
    g.drawLine(0,23,0,0);
    g.drawLine(0,0,95,0);
    g.setColor(pressed ? cellColor : textColor);
    g.drawLine(0,23,95,23);
    g.drawLine(95,23,95,1);
    g.dispose();
    return b;
  }

  public boolean mouseDown(Event evt, int x, int y)
  {
    if (!started) return true;
    // x > 10 and y > 10 are needed because integer division truncates toward zero, so points just
    // left of or above the grid would otherwise map to cell 0.
    int tx = (x - 10) / 40, ty = (y - 10) / 40;
    if (x > 10 && y > 10 && tx >= 0 && tx < 8 && ty >= 0 && ty < 8)
    {
      // Board presses are dropped while tiles drop or clear; DOPRESS only records the cell, and
      // run performs the swap.
      if(state != 0 && state != ANIMATE) return true;
      pressX = tx;
      pressY = ty;
      state = DOPRESS;
    } else if (x >= 350 && x < 350+96 && y > 301 && y < 301+24) {
      // The New Game button acts on release, wherever the pointer is then; pressedButton carries
      // the press over to mouseUp.
      pressedButton = true;
      drawButton(true);
    }
    return true;
  }

  public boolean mouseUp(Event evt, int x, int y) {
    try {
      if (pressedButton) {
        pressedButton = false;
        drawButton(false);
        // A new game is refused while SMOOTH, MATCH or DOPRESS is in progress.
        if(state == 0 || state == ANIMATE || state == -1) { //do new game
          newGame();
          repaint();
          drawScore();
        }
      }
    } catch (Exception e) {}
    return true;
  }

  /**
   * Plays one removal frame: with removeTimer at 5 down to 1 each matched cell is redrawn at that
   * frame size, and at 0 the cells are emptied and scored. Returns 1 while frames remain and 0
   * once removeTimer is below zero, which moves run to SMOOTH.
   */
  private final int clearMatches() {
    int removed = 0;
    if (removeTimer < 0) return 0;
    for(int x = 0; x < 8; x++) for(int y = 0; y < 8; y++)
      if(matched[x][y] != 0) {
        redrawCell(x, y, removeTimer);
        if (removeTimer == 0) {
          removed++;
          board[x][y] = 0;
          matched[x][y] = 0;
        }
      }
    // Score grows with the cube of the batch size, crossing runs included: 3 cells give 1*9*10 =
    // 90, 4 give 2*16*10 = 320, 6 give 4*36*10 = 1440.
    if(removed > 2) {
      score += (removed - 2) * removed * removed * 10;
      drawScore();
    }
    removeTimer--;
    return 1;
  }

  /**
   * Shifts each column down one step per call: scanning from the bottom, an empty cell pulls in
   * the one above and the hole travels upward, so everything above a gap falls one row. A random
   * tile fills an empty top cell. Returns 1 when anything moved, so SMOOTH repeats it each step
   * until the board is full.
   */
  private final int dropTiles() {
    int drops = 0;
    for (int x = 0; x < 8; x++) {
      for(int y = 7; y > 0; y--) if(board[x][y] == 0) { //find blank tile
        drops++;
        board[x][y] = board[x][y - 1];
        board[x][y - 1] = 0;
        redrawCell(x, y, 5);
        redrawCell(x, y - 1, 5);
      }
      if(board[x][0] == 0) { //add new tile
        drops++;
        board[x][0] = 1 + randomInt(7);
        redrawCell(x, 0, 5);
      }
    }
    return drops > 0 ? 1 : 0;
  }

  /**
   * Called only in state -1: overwrites any of the 64 cells with a value from 0 to 8, where 0
   * shows an empty cell.
   */
  private final void addRandomTile() {
    int x = randomInt(7);
    int y = randomInt(7);
    board[x][y] = randomInt(8);
    redrawCell(x, y, 5);
  }

  /**
   * animOffset climbs 0 to 7 and back, one pixel per step, and the tile is drawn that far down
   * inside cellImage, which clips it to the cell. It draws straight to the screen, not to
   * boardImage, so a repaint shows the tile at rest.
   */
  private final void animateSelection() {
    if (selX < 0) { state = 0; return; }
    if(animUp) { animOffset--; if(animOffset < 0) { animOffset++; animUp = false; } }
    else { animOffset++; if(animOffset >= 8) { animOffset--; animUp = true; } }
    Graphics g = getGraphics();
    if(g == null) return;
    int type = board[selX][selY];
    int x = 10 + selX * 40;
    int y = 10 + selY * 40;
    Graphics m = cellImage.getGraphics();
    if(m == null || type <= 0 || type > 8) { g.dispose(); return; }
    m.setColor(cellColor);
    m.fillRect(0, 0, 39, 39);
    m.drawImage(tileImages[type - 1][4], 0, animOffset, this);
    g.drawImage(cellImage, x, y, this);
    m.dispose();
    g.dispose();
  }

  /**
   * Scales v to unit length in place; makeTile only passes vectors with a positive z, so the
   * length is never zero there.
   */
  private final void normalize(double[] v) {
    try {
      double d = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
      v[0] /= d;
      v[1] /= d;
      v[2] /= d;
    } catch(Exception e) {}
  }

  /**
   * Until initImages finishes only the background color is shown; afterwards the offscreen board
   * is copied whole, plus the score.
   */
  public void paint(Graphics g) {
    if(!started) {
      g.setColor(backColor);
      g.fillRect(0, 0, size().width, size().height);
    } else {
      g.drawImage(boardImage, 0, 0, this);
      drawScore();
    }
  }

  /**
   * Returns a whole number from 0 to max inclusive, e.g. randomInt(7) gives 0..7, so 1 +
   * randomInt(7) yields tile types 1..8.
   */
  private final int randomInt(int max) {
    int i = (int)(Math.random() * (max + 1));
    if (i > max) return max;
    else return i;
  }

  /**
   * Each cell is rerolled in scan order until it ends no run; since a cell only changes during its
   * own check, no run of three remains once the pass ends. SMOOTH then lets run find no matches
   * and test whether any move exists.
   */
  private final synchronized void newGame() {
    selX = -1;
    for (int x = 0; x < 8; x++)
      for(int y = 0; y < 8; y++) {
        board[x][y] = 1 + randomInt(7);
        matched[x][y] = 0;
      }
    removeTimer = 0;
    matchCount = 0;
    score = 0;
    //do cleanup of new board
    for (int x = 0; x < 8; x++)
      for(int y = 0; y < 8; y++) {
        while (hasRun(x, y))
        board[x][y] = 1 + randomInt(7);
      }
    for (int x = 0; x < 8; x++)
      for (int y = 0; y < 8; y++) {
        // Drawn only offscreen; both callers repaint afterwards.
        drawCell(x, y, 5);
      }
    state = SMOOTH;
  }
    
  /**
   * Builds all images on this thread, then steps the state machine until destroy clears thread,
   * sleeping delay ms between steps: 100 by default, 30 for drops and clears, 40 for the bobbing
   * tile and 1 right after a press.
   */
  public void run() {
    initImages();
    int delay;
    while(thread != null) {
      delay = 100;
      // newGame runs on the event thread and holds the same lock, so it cannot change selX or the
      // board in the middle of a step.
      synchronized (this) { switch(state) {
        case ANIMATE:
          delay = 40;
          animateSelection();
          break;
        case SMOOTH:
          delay = 30;
          // Matches are looked for only once nothing drops, so cascades formed by falling tiles
          // clear before the player can move again.
          if(dropTiles() != 1) {
            //mark matched tiles
            if(markMatches() > 0) {
              removeTimer = 5;
              state = MATCH;
            } else {
              //check whether any move is still possible
              int fail = 1;
              int x, y;
              for (x = 0; x < 8; x++)
              {
                for (y = 0; y < 7 && fail != 0; y++) {
                  if (trySwap(x, y, x, y + 1))
                    fail = 0;
                }
              }
              for (x = 0; x < 7; x++) {
                for (y = 0; y < 8 && fail != 0; y++) {
                  if (trySwap(x, y, x + 1, y))
                    fail = 0;
                }
              }
              // In -1 run only calls addRandomTile each step until New Game resets the state.
              state = fail != 0 ? -1 : 0;
            }
          } break;
        case MATCH:
          delay = 30;
          if(clearMatches() == 0) state = SMOOTH; break;
        case DOPRESS:
          delay = 1;
          // ANIMATE is set first so every exit from this case keeps the selection bobbing unless a
          // swap moves to MATCH.
          state = ANIMATE;
          //skip same-square presses
          if(selX == pressX && selY == pressY)
            break;
          //single tile moving
          if(selX >= 0) {
            // trySwap leaves the board as it was, so a valid swap is applied here; an invalid or
            // non-adjacent press redraws the old tile at rest and moves the selection.
            if(trySwap(pressX, pressY, selX, selY)) {
              int swap = board[pressX][pressY];
              board[pressX][pressY] = board[selX][selY];
              board[selX][selY] = swap;
              redrawCell(selX, selY, 5);
              redrawCell(pressX, pressY, 5);
              // The count is not needed: a swap that passed trySwap forms at least one run, so
              // matched is nonempty.
              markMatches();
              removeTimer = 5;
              state = MATCH;
              selX = -1;
              break;
            } else redrawCell(selX, selY, 5);
          }
          //set animation offset
          selX = pressX;
          selY = pressY;
          animOffset = 0;
          break;
        case -1: addRandomTile();
      } }
      try { Thread.sleep(delay); } catch(Exception e) { }
    }
  }

  /**
   * Starts the game thread only when none is running; destroy sets thread to null, and run exits
   * after its current sleep.
   */
  public void start() {
    if(thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  /**
   * Builds 8 tile types by 5 growing frames, the button faces and the score box, then paints the
   * frame, deals the first game and sets started so clicks and paint switch to the live board.
   * Needs boardGraphics from init.
   */
  private final void initImages() {
    int w = 39, h = w, n;
    //create cell and tile images
    cellImage = createImage(w, h);
    tileImages = new Image[8][5];
    for(n = 0; n < 8; n++) {
      int color = palette[n + 1];
      for(int c = 0; c < 5; c++) {
        tileImages[n][c] = makeTile(10 + c * 5, color);
      }
    }

    //make button images
    buttonImages = new Image[2];
    String text = "New Game";
    buttonImages[0] = makeButtonImage(text, false);
    buttonImages[1] = makeButtonImage(text, true);
    scoreImage = makeButtonImage("0", false);

    //make board background
    boardGraphics.setColor(backColor);
    boardGraphics.fillRect(0, 0, size().width, size().height);
    boardGraphics.drawImage(buttonImages[0], 350, 301, this);
    newGame();
    started = true;
    repaint();
    drawScore();
  }

  /**
   * Not clearing first means paint's full copy replaces the screen with no blank frame in between.
   */
  public void update(Graphics g) {
    paint(g);
  }

  /**
   * Redraws a cell into boardImage, then copies that 40x40 square to the screen by drawing the
   * whole board offset by -bx, -by into a clip at the cell.
   */
  private final void redrawCell(int x, int y, int timer) {
    drawCell(x, y, timer);
    int bx = x * 40 + 10;
    int by = y * 40 + 10;
    Graphics g = getGraphics().create(bx, by, 40, 40);
    g.drawImage(boardImage, -bx, -by, this);
    g.dispose();
  }

  private final void drawScore()
  {
    // Does nothing before start or after destroy, when thread is null.
    if (thread == null) return;
    int sx=350, sy=15, w=96,  h=24;
    
    if(score < 0) score = 0;

    Graphics g = scoreImage.getGraphics();
    if(g == null) return;
    g.setColor(backColor);
    // Clears only inside the 1-pixel border drawn by makeButtonImage, so the box's edges survive
    // each update.
    g.fillRect(1, 1, 94, 22);

    Font f = g.getFont();
    g.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
    FontMetrics fm = g.getFontMetrics();
    String s = String.valueOf(score);

    g.setColor(textColor);
    g.drawString(s, (w - fm.stringWidth(s)) / 2, (h - fm.getHeight()) / 2 + fm.getMaxAscent());
    // Drawn into boardImage so later paints keep it, and straight to the screen as well.
    boardGraphics.drawImage(scoreImage, sx, sy, this);
    Graphics screen = getGraphics();
    if (screen != null) {
      screen.drawImage(scoreImage, sx, sy, this);
      screen.dispose();
    }
    g.dispose();
  }
}
