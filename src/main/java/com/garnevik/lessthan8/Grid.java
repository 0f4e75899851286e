package com.garnevik.lessthan8;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 4x4 board. Cells start at 0, -1 marks a cleared cell and -2 a cell that can never be played. Row
 * and column sums are cached and only refreshed by updateGrid.
 */
public class Grid extends Activity {

    public static final int WIDTH=4;
    public static final int HEIGHT=4;
    public static final int SUM_LIMIT=8;

	public int[][] cells;
	public int[] rowSum;
	public int[] colSum;




    public Grid ()  {
		// Cells are indexed [row][col]. WIDTH and HEIGHT are used interchangeably for both axes,
		// which holds only while both are 4.
		cells = new int [WIDTH][HEIGHT];
		rowSum = new int[WIDTH];
		colSum = new int [HEIGHT];

	}

    public int sumRow(int row) {

        int sum = 0;

        for (int i=0; i< HEIGHT; i++) {

            // Only values 1 to 3 count; 0, negatives and values of 4 or more add nothing. For
            // example, 3,3,5,1 sums to 7.
            if (cells[row][i]>0 && cells [row][i]<(WIDTH)) {
                sum = sum + cells[row][i];
            }

        }

        return sum;
    }

    public int sumCol(int col) {

        int sum = 0;

        for (int i=0; i< WIDTH; i++) {

            if (cells[i][col]>0 && cells [i][col]<(HEIGHT)) {
                sum = sum + cells[i][col];
            }

        }

        return sum;
    }

	private void updateSums() {
		
		for (int i=0;i<WIDTH; i++) {
		
			
			rowSum[i]= sumRow (i);
			
		}
		
		for (int j=0; j<HEIGHT;j++) {
			
			colSum[j]= sumCol (j);

		}
		
		
		
	}

    private List clearRow (int row) {

        //WILL REPLACE ALL VALUES of the indicated row to an "empty value" (-1).
        //Returns List of cells modified in this process. i value is row*10.

        List<Integer> listOfReducedCells = new ArrayList();

        for (int j=0;j<HEIGHT;j++) {

            cells[row][j] =-1;
            // Cell code is row*10+col, so row 2, column 3 becomes 23; codes stay unique while the
            // board is under 10 wide.
            listOfReducedCells.add(row*10+j);

        }

        return listOfReducedCells;
    }

    private List clearCol (int col) {

        //WILL REPLACE ALL POSITIVE VALUES of the indicated column to an "empty value" (-1).
        //Returns List of cells modified in this process. i value is row*10.

        List<Integer> listOfReducedCells = new ArrayList();

        for (int i=0;i<WIDTH;i++) {

            // Unlike clearRow, only positive cells are cleared here; zero cells stay 0 and are not
            // reported.
            if (cells[i][col]>0) {
                cells[i][col] = -1;
                listOfReducedCells.add(i * 10 + col);
            }

        }

        return listOfReducedCells;
    }

    private boolean haveEmptyCellInRow (int row) {

        boolean isEmptyCell=false;

        for (int i=0;i<HEIGHT;i++) {

            if (cells[row][i] <0) {
                isEmptyCell=true;
                break;
            }

        }

        return isEmptyCell;

    }

    private boolean haveEmptyCellInCol (int col) {

        boolean isEmptyCell=false;

        for (int i=0;i<WIDTH;i++) {

            if (cells[i][col] <0) {
                isEmptyCell=true;
                break;
            }

        }

        return isEmptyCell;
    }

	private List reduceRow (int row) {

        List<Integer> listOfReducedCells = new ArrayList();

         // Uses the cached sum. A row that already holds a cleared cell is never cleared again.
         if (rowSum[row]<SUM_LIMIT && !haveEmptyCellInRow(row)) {
             addFromBtoA(listOfReducedCells,clearRow(row));
         }

         return listOfReducedCells;
	}

    private void printAllFrom (List<Integer> listToPrint) {

        for (int i=0; i<listToPrint.size();i++) {
            System.out.println(listToPrint.get(i));
        }

    }

    private List reduceCol (final int col) {

        List<Integer> listOfReducedCells = new ArrayList();

        if (colSum [col]<SUM_LIMIT && !haveEmptyCellInCol(col)) {
            addFromBtoA(listOfReducedCells,clearCol(col));
        }

        return listOfReducedCells;
	}


    private List reduceAllRows () {

        List<Integer> listOfReduced = new ArrayList();

        for (int i=0;i<WIDTH; i++) {

            addFromBtoA(listOfReduced,reduceRow(i));

        }

        return listOfReduced;

    }

    private List reduceAllColumns () {

        List<Integer> listOfReduced = new ArrayList();

        for (int i=0;i<HEIGHT; i++) {

            addFromBtoA(listOfReduced,reduceCol(i));

        }

        return listOfReduced;

    }

    public List<Integer> reduceAllDoubles () {

        List<Integer> listOfReducedCells = new ArrayList();

        for (int i=0;i<WIDTH; i++) {

            for (int j=0;j<HEIGHT;j++) {

                // Clears the whole cross for row i and column j; the shared cell is reported once.
                if (rowSum [i]<SUM_LIMIT && !haveEmptyCellInRow(i) && colSum [j]<SUM_LIMIT && !haveEmptyCellInCol(j)) {

                    addFromBtoA(listOfReducedCells,clearRow(i));
                    addFromBtoA(listOfReducedCells,clearCol(j));
                }

            }
        }


        return listOfReducedCells;
    }

    public boolean checkForLoss() {

        boolean lost = true;

        for (int i=0;i<WIDTH;i++) {

            for (int j=0;j<HEIGHT;j++) {
                if (canGoInCell(i,j)) lost = false;
            }

        }

        // WIDTH covers both rows and columns because the board is square. A line over the limit
        // means a loss even when free cells remain.
        for (int i=0;i<WIDTH;i++) {

            if (sumCol(i)>SUM_LIMIT ||sumRow(i)>SUM_LIMIT) {
                lost=true;
            }

        }

        return lost;
    }


	public boolean canGoInCell (final int i,final int j) {

		// A -1 cell is playable only while neither its row nor its column sums to exactly
		// SUM_LIMIT; other cells are playable only while 0 or below.
		return (cells[i][j]!=-2 && (cells[i][j]==-1 ? (sumRow (i)!=SUM_LIMIT && sumCol (j)!=SUM_LIMIT) : cells[i][j]<=0));
		
		
	}

    public boolean checkForWin() {

        boolean won = true;

        for (int i=0;i<HEIGHT;i++) {

            // A win needs every row and column to sum to exactly SUM_LIMIT in the cached sums.
            if (colSum[i]!=SUM_LIMIT || rowSum[i]!=SUM_LIMIT) {

                won = false;
                break;
            }

        }

        return won;
    }


    //UPDATE

    /**
     * UPDATES THE GRID WITHOUT RETURNING THE REDUCED CELLS.
     *
     * UPDATES ALL THE CELLS, RESETS CELLS IF NECESSARY BY CALLING PREVIOUS FUNCTIONS.
     *
     */

    public void updateGridNoWait() {

        updateSums();

        List<Integer> reducedDoubles = reduceAllDoubles();

        List<Integer> reducedColumns = reduceAllColumns();

        List<Integer> reducedRows = reduceAllRows();

        List<Integer> listOfReduced = new ArrayList();

        addFromBtoA(listOfReduced,reducedDoubles);
        addFromBtoA(listOfReduced,reducedColumns);
        addFromBtoA(listOfReduced,reducedRows);

        updateSums();

    }

    /**
     * MAIN FUNCTION TO UPDATE GRID.
     *
     * UPDATES ALL THE CELLS, RESETS CELLS IF NECESSARY BY CALLING PREVIOUS FUNCTIONS.
     * RETURNS LIST WITH VALUES OF REDUCED CELLS.
     *
     */

    public List<Integer> updateGrid() {


        // Order matters: each pass sees cells set to -1 by the earlier passes, so one line is not
        // cleared twice. All passes read the sums refreshed here, so the move just made counts.
        updateSums();
        List<Integer> reducedDoubles = reduceAllDoubles();

        List<Integer> reducedColumns = reduceAllColumns();

        List<Integer> reducedRows = reduceAllRows();

        List<Integer> listOfReduced = new ArrayList();

        addFromBtoA(listOfReduced,reducedDoubles);
        addFromBtoA(listOfReduced,reducedColumns);
        addFromBtoA(listOfReduced,reducedRows);

        // Refreshes the sums so win, loss and the next update see the cleared cells.
        updateSums();

        return listOfReduced;
    }

    /**
     * Appends items from listB that are missing from listA, keeping their order; listA never gains
     * duplicates.
     */
    private void addFromBtoA (List<Integer> listA, List<Integer> listB) {


        for (int i=0; i<listB.size();i++) {

            if (!listA.contains(listB.get(i))) {
                listA.add(listB.get(i));
            }

        }


    }

}
