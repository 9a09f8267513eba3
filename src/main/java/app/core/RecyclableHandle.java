package app.core;

public interface RecyclableHandle extends Recyclable {}
