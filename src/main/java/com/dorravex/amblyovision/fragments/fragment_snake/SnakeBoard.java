/*
 * Holds the Snake grid: a square size-by-size array of CellSprite tiles with a wall border, the
 * snake as a list of points from head to tail, and apple placement. The constructor picks size
 * from the view's difficulty, sizes each cell from the display, builds the tiles, places the snake
 * and three apples, and sets the view to START. Each frame SnakeView moves the snake in the list,
 * then calls clearTiles(false), markSnake and draw in that order, so tile types are rebuilt from
 * the list while apples stay put. swapColors exchanges tile bitmaps and the score display's
 * colors, partly on a separate thread.
 */
package com.dorravex.amblyovision.fragments.fragment_snake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.dorravex.amblyovision.fragments.fragment_snake.sprites.CellSprite;
import com.dorravex.amblyovision.fragments.fragment_snake.sprites.ScoreDisplay;
import com.dorravex.amblyovision.fragments.fragment_snake.sprites.Sprite;
import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.logging.AppLogger;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public final class SnakeBoard {
   /**
    * Last coordinates tried by the random search in placeApple; the fallback scan does not update
    * them.
    */
   private int appleX;
   private int appleY;

   /**
    * Both pairs start as defaults and are overwritten by the constructor with the same computed
    * cell size, so cell and tile dimensions end up equal.
    */
   private int cellWidth = 0;
   private int cellHeight = 0;
   private int tileWidth = 50;
   private int tileHeight = 50;
   private String tag = "Board";

   // Tile map of the board
   CellSprite[][] tiles;

   // Snake
   List<Point> snake;
   SnakeView view;
   /**
    * Pixel offsets of the grid's top-left corner; static, so each new board's constructor rewrites
    * offsetX for every reader, while offsetY stays 150 in this code.
    */
   public static int offsetX = 150;
   public static int offsetY = 150;
   /**
    * Tiles per side; it stays 1 if the difficulty is not 0, 1 or 2.
    */
   private int size = 1;


   public SnakeBoard(SnakeView view) {
      this.view = view;
       switch (view.get_difficult()){
           case 0:
               size = 24;
               break;
           case 1:
               size = 30;
               break;
           case 2:
               size = 36;
                break;
       }

      // The horizontal margin is the magnitude of the depth setting, so a depth of -60 or 60 both
      // leave 60 px on each side.
      offsetX = Math.abs(view.get_deep());
      tiles = new CellSprite[size][size];
      snake = new ArrayList<>();

       Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
       // This local Point shadows the size field, which is why the cell math below uses this.size.
       Point size = new Point();
       display.getSize(size);

       // Width subtracts margins on both sides, height only the top offset. Example: a 1080x1920
       // display with offsetX 60 and size 24 gives cells (1080-120)/24 = 40 px wide and
       // (1920-150)/24 = 73 px tall, integer division dropping the remainder.
       int screenWidthPx = size.x - (offsetX * 2);
       int screenHeightPx = size.y -offsetY;
       cellWidth = screenWidthPx / this.size;
       cellHeight = screenHeightPx / this.size;
       tileWidth = cellWidth;
       tileHeight = cellHeight;
       AppLogger.logDebug(tag, "init board", GameConstants.Difficulty.EXTREME);
       buildTiles();
       AppLogger.logDebug(tag, "init snake", GameConstants.Difficulty.EXTREME);
       placeSnake();
       AppLogger.logDebug(tag, "put apple", GameConstants.Difficulty.EXTREME);
       // placeSnake only fills the list and no tile is marked SNAKE yet, so these placements treat
       // the snake's cells as EMPTY.
       placeApple();
       placeApple();
       placeApple();

      // Leaves the game waiting for the play button; this also overrides a COLLISION set by a
      // failed placeApple above.
      view.set_game_state(SnakeView.SnakeState.START);
   }

   //----- BOARD AND TILES CODE

   private void buildTiles() {


      // Columns 0 and size-1 and rows 0 and size-1 become walls, the rest empty; for size 24 that
      // is 92 wall tiles and 484 empty ones.
      for (int x = 0; x < tiles.length; x++) {
         for (int y = 0; y < tiles[x].length; y++) {
            if (x == 0 || x == tiles.length - 1) {
               tiles[x][y] = new CellSprite(view, x, y, Sprite.CellType.WALL, cellWidth,cellHeight, tileWidth,tileHeight);
            } else if (y == 0 || y == tiles[x].length - 1) {
               tiles[x][y] = new CellSprite(view, x, y, Sprite.CellType.WALL, cellWidth,cellHeight, tileWidth,tileHeight);
            } else {
               tiles[x][y] = new CellSprite(view, x, y, Sprite.CellType.EMPTY,  cellWidth,cellHeight, tileWidth,tileHeight);
            }
         }
      }
   }

   public final void swapColors() {

       // Both loops index the second dimension with tiles.length, relying on the grid being
       // square. The first pass covers the left and right columns, the second the top and bottom
       // rows without the corners, so each border tile is swapped exactly once.
       for (int i = 0; i < tiles.length; i++) {
           tiles[0][i].swapBitmaps();
           tiles[tiles.length-1][i].swapBitmaps();
       }
       for (int i = 1; i < tiles.length-1; i++) {
           tiles[i][0].swapBitmaps();
           tiles[i][tiles.length-1].swapBitmaps();
       }
       // Interior tiles and the score colors are swapped on a new thread, so this method returns
       // before that work finishes.
       Thread thread = new Thread(new Runnable() {
           @Override
           public void run() {
               for (int x = 1; x < tiles.length-1; x++) {
                   for (int y = 1; y < tiles[x].length-1; y++) {
                       tiles[x][y].swapBitmaps();
                   }
               }

               ScoreDisplay display = view.getLogicGameSnake().scoreKeeper;
               // Three-step exchange of redColor and greenColor through colorBuffer.
               int colorBuffer = display.redColor;
               display.redColor = display.greenColor;
               display.greenColor = colorBuffer;
           }
       });
       thread.start();



   }


   /**
    * EMPTY tiles draw nothing. Other tiles call updateApple first, then draw either one bitmap at
    * depth 0 or two offset copies for a depth effect.
    */
   public final void draw(Canvas canvas) {
        for (int x = 0; x < tiles.length; x++) {


            for (int y = 0; y < tiles[x].length; y++) {
                CellSprite sprite = tiles[x][y];

                if (sprite.type == Sprite.CellType.EMPTY) {
                    ;  // no icon to draw
                } else {
                    sprite.updateApple();

                    if (sprite.depth == 0) {
                        // usual appearance
                        Bitmap bitmap = sprite.bitmaps.get(sprite.type);
                        // Position is offsetX plus x times cellWidth across, and offsetY plus y
                        // times cellWidth down.
                        canvas.drawBitmap(bitmap, offsetX + (sprite.x * sprite.cellWidth), offsetY + (sprite.y * sprite.cellWidth), null);
                    } else {
                        // depth effect by double drawing
                        if (sprite.type == Sprite.CellType.SNAKE) {
                            // Snake tiles put the main bitmap depthOffset px left and snakeBitmap
                            // depthOffset px right and 3 px higher; walls and apples below flip
                            // the sign. Example: offsetX 60, x 5, cellWidth 40, depthOffset 4 puts
                            // a snake's main copy at 256 and its alternate at 264, and a wall's at
                            // 264 and 256.
                            canvas.drawBitmap(sprite.bitmaps.get(sprite.type), offsetX + (sprite.x * sprite.cellWidth) - sprite.depthOffset * 1, offsetY + (sprite.y * sprite.cellWidth), null);
                            canvas.drawBitmap(sprite.snakeBitmap, offsetX + (sprite.x * sprite.cellWidth) + sprite.depthOffset * 1, offsetY + (sprite.y * sprite.cellWidth)-3, null);
                        }
                        if (sprite.type == Sprite.CellType.WALL) {
                            canvas.drawBitmap(sprite.bitmaps.get(sprite.type), offsetX + (sprite.x * sprite.cellWidth) - sprite.depthOffset * -1, offsetY + (sprite.y * sprite.cellWidth), null);
                            canvas.drawBitmap(sprite.wallBitmap, offsetX + (sprite.x * sprite.cellWidth) + sprite.depthOffset * -1, offsetY + (sprite.y * sprite.cellWidth)-3, null);
                        }
                        if (sprite.type == Sprite.CellType.APPLE) {
                            canvas.drawBitmap(sprite.bitmaps.get(sprite.type), offsetX + (sprite.x * sprite.cellWidth) - sprite.depthOffset * -1, offsetY + (sprite.y * sprite.cellWidth), null);
                            canvas.drawBitmap(sprite.appleAlt, offsetX + (sprite.x * sprite.cellWidth) + sprite.depthOffset * -1, offsetY + (sprite.y * sprite.cellWidth)-3, null);
                        }
                    }
                }
            }


        }
   }

   /**
    * @param underneath Whether apple tiles are cleared as well.
    */
   public final void clearTiles(boolean underneath) {


      for (int x = 0; x < tiles.length; x++) {
         for (int y = 0; y < tiles[x].length; y++) {
            // With underneath false, APPLE tiles survive, so the per-frame reset keeps apples;
            // every other tile, SNAKE included, goes back to WALL on the border or EMPTY inside.
            // Retry passes true to wipe apples too.
            if (tiles[x][y].type != Sprite.CellType.APPLE || underneath) {

               if (x == 0 || x == tiles.length - 1) {
                  tiles[x][y].type = Sprite.CellType.WALL;
               } else if (y == 0 || y == tiles[x].length - 1) {
                  tiles[x][y].type = Sprite.CellType.WALL;
               } else {
                  tiles[x][y].type = Sprite.CellType.EMPTY;
               }
            }
         }
      }

   }

   //----- SNAKE CODE

   /** Randomizes the snake position and facing. */
   public final void placeSnake() {
      // Clearing first makes repeated calls, as on retry, start again from a three-point snake.
      snake.clear();
      // The head is drawn between 6 and tiles.length - 6 on each axis, keeping it away from the
      // walls.
      int x = BitmapUtils.randomInt(6, tiles.length - 6);
      int y = BitmapUtils.randomInt(6, tiles[0].length - 6);
      Point head = new Point(x, y);
      snake.add(head);

      int direction = BitmapUtils.randomInt(0,3);

      // Each case puts the two body segments on one side of the head and sets the direction
      // pointing away from them, so the first move never steps onto the body; e.g. case 0 puts the
      // body at y-1 and y-2 and heads DOWN, as SnakeView treats UP as y-1.
      switch (direction){
          case 0:
              snake.add(new Point(x, y-1));
              snake.add(new Point(x, y-2));
              view.set_snake_direction(SnakeView.SnakeDirection.DOWN);
              break;
          case 1:
              snake.add(new Point(x, y+1));
              snake.add(new Point(x, y+2));
              view.set_snake_direction(SnakeView.SnakeDirection.UP);
              break;
          case 2:
              snake.add(new Point(x-1, y));
              snake.add(new Point(x-2, y));
              view.set_snake_direction(SnakeView.SnakeDirection.RIGHT);
              break;
          case 3:
              snake.add(new Point(x+1, y));
              snake.add(new Point(x+2, y));
              view.set_snake_direction(SnakeView.SnakeDirection.LEFT);
              break;
      }

   }



      public final void placeApple() {
      boolean placed = false;
      // Up to 100 random picks from the interior range 1 to size-2; only an EMPTY tile takes the
      // apple.
      for (int i = 0; i < 100; i++) {
         appleX = BitmapUtils.randomInt(1, size-2);
         appleY = BitmapUtils.randomInt(1, size-2);

         if (tiles[appleX][appleY].type == Sprite.CellType.EMPTY) {
            tiles[appleX][appleY].type = Sprite.CellType.APPLE;
            placed = true;
            break;
         }
      }


      // Faster but "less random" way of placing apples - if the
      // previous method fails 100 times, scan the board and pick
      // first empty spot found.
      if (placed == false) {
         // The scan goes column by column from x = 0; column 0 is all wall, so the first hit is
         // (1,1) or the next empty cell below it.
         find_empty:
         for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
               if (tiles[x][y].type == Sprite.CellType.EMPTY) {
                  tiles[x][y].type = Sprite.CellType.APPLE;
                  placed = true;
                  break find_empty;
               }
            }
         }
      }

      // If needing to place apple and there's absolutely no place...
      // Note that under normal gameplay this condition should never trigger.
      if (placed == false) {
         // No empty tile left ends the round as if the snake had collided.
         view.set_game_state(SnakeView.SnakeState.COLLISION);
      }
   }

   /** Adds the snake to the tilemap. */
   public final void markSnake() {


      for (Point p : snake) {
         // Overwrites the tile type, APPLE included, so a covered apple tile becomes SNAKE and
         // then EMPTY at the next clearTiles(false).
         tiles[p.x][p.y].type = Sprite.CellType.SNAKE;
      }
   }
}
