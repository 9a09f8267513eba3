/*
 * Checks how ModelMapper.forClass turns the fields of an annotated class into table metadata: the
 * table name, the id column with its accessor methods, the plain columns, the foreign keys and the
 * one-to-many lists. A second call for the same class returns the same instance. The second test
 * covers classes that are refused (no id field, a raw List) and the table name used when there is
 * no @Table.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/** Table metadata that ModelMapper builds from an annotated class. */
public class ModelMapperTest {
    static class Guest {
        long id;
    }

    @Table(name = "rooms")
    static class Room {
        /**
         * Becomes the id column. Its getter and setter are found by the field name: getRoomId and
         * setRoomId.
         */
        @ColumnAlias(column = "room_id")
        long roomId;
        @DbColumn(column = "room_no", defaultValue = "0")
        String number;
        /**
         * Unannotated, yet mapped under its own field name. Its getter is isVip(), not getIsVip,
         * and its setter drops the "is": setVip.
         */
        boolean isVip;
        /**
         * Lands both in columns and in foreignKeys, with no default value.
         */
        @PrimaryColumn(column = "hotel_id")
        long hotelId;
        /**
         * Keyed in oneToManyMap by manyColumn, with the list's element type (Guest) as its type.
         */
        @ColumnList(manyColumn = "room_id")
        List<Guest> guests;
        @Ignore
        String cached;
        Guest lastGuest;

        public long getRoomId() {
            return roomId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }
    }

    @Test
    public void mapsAnnotatedFieldsToColumns() throws Exception {
        ModelMapper table = ModelMapper.forClass(Room.class);
        assertEquals("rooms", table.tableName);
        assertEquals("room_id", table.idField.column);
        assertEquals("getRoomId", table.idField.getter.getName());
        assertEquals("setRoomId", table.idField.setter.getName());
        // The TreeSet sorts the keys so the check doesn't depend on map order. The id column and
        // the list are kept out of columns.
        assertEquals("[hotel_id, isVip, room_no]", new TreeSet(table.columns.keySet()).toString());
        ColumnMapping number = (ColumnMapping) table.columns.get("room_no");
        assertEquals(String.class, number.type);
        assertEquals("0", number.defaultValue);
        ColumnMapping vip = (ColumnMapping) table.columns.get("isVip");
        assertEquals("isVip", vip.getter.getName());
        assertEquals("setVip", vip.setter.getName());
        assertNull(((ColumnMapping) table.columns.get("hotel_id")).defaultValue);
        assertEquals(long.class, ((ColumnMapping) table.foreignKeys.get("hotel_id")).type);
        assertEquals(Guest.class, ((ColumnMapping) table.oneToManyMap.get("room_id")).type);
        assertSame(table, ModelMapper.forClass(Room.class));
    }

    static class NoId {
        String name;
    }

    static class RawList {
        long id;
        @ColumnList
        List guests;
    }

    @Test
    public void classesItCannotMapAreRefused() {
        try {
            ModelMapper.forClass(NoId.class);
            fail();
        } catch (MappingException e) {
            assertTrue(e.message.contains("idField is null"));
        }
        try {
            ModelMapper.forClass(RawList.class);
            fail();
        } catch (RuntimeException e) {
            // The MappingException comes wrapped as the cause of a RuntimeException. A raw List
            // has no element type to map.
            assertEquals("getOneToManyList Exception:guests's type is null", ((MappingException) e.getCause()).message);
        }
        // Without a table name the class name is used, dots made underscores.
        assertEquals("app_core_ModelMapperTest$Guest", ModelMapper.forClass(Guest.class).tableName);
    }
}
