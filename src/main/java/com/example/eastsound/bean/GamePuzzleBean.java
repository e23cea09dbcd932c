/*
 * Read-only view of a scene's puzzle: a completion flag, one earned count per piece in puzzle1 to
 * puzzle5, a new-piece flag, the star count and the list of piece pictures. The counts are ints,
 * so a missing one reads 0. isNewPuzzle and star_num are strings and may be null, as may the list.
 */
package com.example.eastsound.bean;

import java.util.List;

/**
 * Puzzle state of a detective scene, answer of getGamePuzzle (puzzleN: count of piece N earned).
 */
public class GamePuzzleBean {
    private String id;
    private int is_fulfil;
    private int puzzle1;
    private int puzzle2;
    private int puzzle3;
    private int puzzle4;
    private int puzzle5;
    private String isNewPuzzle;
    private String star_num;
    /**
     * Match a picture to its piece by puzzle_number; the list keeps whatever order the server
     * sent.
     */
    private List<PuzzleBean> listPuzzle;

    public String getId() {
        return id;
    }

    public int getIs_fulfil() {
        return is_fulfil;
    }

    public int getPuzzle1() {
        return puzzle1;
    }

    public int getPuzzle2() {
        return puzzle2;
    }

    public int getPuzzle3() {
        return puzzle3;
    }

    public int getPuzzle4() {
        return puzzle4;
    }

    public int getPuzzle5() {
        return puzzle5;
    }

    public String getIsNewPuzzle() {
        return isNewPuzzle;
    }

    public String getStar_num() {
        return star_num;
    }

    public List<PuzzleBean> getListPuzzle() {
        return listPuzzle;
    }

    /** One piece (number 0 is the whole scene picture). */
    public static class PuzzleBean {
        private int puzzle_number;
        private String puzzle_img;

        public int getPuzzle_number() {
            return puzzle_number;
        }

        public String getPuzzle_img() {
            return puzzle_img;
        }
    }
}
