/*
 * A growable byte buffer for building save data. addData appends at index and grows the array to
 * 1.8 times its length when it is full (16 becomes 28). replaceData overwrites an earlier position
 * without moving index, and getData returns a copy of just the index bytes written so far.
 */
package entity;

/**
 * 保存数据
 */
public class SaveData {

    byte[] data;
    int index = 0;

    public SaveData() {
        data = new byte[16];
    }

    public SaveData(int capacity) {
        data = new byte[capacity];
    }

    /**
     * 扩展
     */
    private void expansion() {
        int size = (int) (data.length * 1.8);
        byte[] tempData = new byte[size];
        System.arraycopy(data, 0, tempData, 0, data.length);
        data = tempData;
    }

    /**
     * 增加数据
     */
    public void addData(byte value) {
        if (index >= data.length) {
            expansion();
        }
        data[index] = value;
        index++;
    }

    /**
     * 替换数据
     *
     * @param value    新的数据
     * @param position 替换的位置
     */
    public void replaceData(byte value, int position) {
        data[position] = value;
    }

    /**
     * 得到数据
     */
    public byte[] getData() {
        byte[] tempData = new byte[index];
        System.arraycopy(data, 0, tempData, 0, index);
        return tempData;
    }
}
