/*
 * Defines a Binder IPC interface through which one process pushes lists of CalItem objects to
 * another: setPublics sends one list and setItems sends private, done and countdown lists. Proxy
 * runs on the calling side, writing the interface token and each list into a Parcel and blocking
 * on transact. Stub runs on the receiving side, checking the token, reading the lists back with
 * CalItem.CREATOR in the same order and calling the implementing subclass. asInterface chooses
 * between the local object and a Proxy, and a process-wide default implementation can take calls
 * that transact reports as unhandled.
 */
package com.obvarex.calendar.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obvarex.calendar.data.CalItem;

import java.util.List;

//继承自android.os.IInterface,IInterface为binder的接口
public interface ICalClientBinder extends IInterface
{
	    public void setPublics(List<CalItem> items) throws RemoteException;
	    public void setItems(List<CalItem> privateItems,List<CalItem> doneItems, List<CalItem> countdownItems) throws RemoteException;

	    /* Local-side IPC implementation stub class.
	     */
	    public static abstract class Stub extends Binder implements ICalClientBinder
	    {
	    	//interfacetoken为接口描述符
	        private static final String DESCRIPTOR = "com.obvarex.calendar.service.ICalClientBinder";

	        public Stub()//构造函数，
	        {
	            // Registering the descriptor lets queryLocalInterface in asInterface return this
	            // object directly when caller and Stub share a process.
	            this.attachInterface(this, DESCRIPTOR);//这个方法将Stub和描述符绑定。
	        }

	        /**
	         * Cast an IBinder object into an ICalClientBinder interface,
	         * generating a proxy if needed.
	         * 这个方法将IBinder对象和接口绑定，并产生一个代理。
	         * 我们看下其中的实现是，使用binder查询一个实现IInterface接口的对象，所以这个Stub其实是和proxy区分，该调用是有一个调用端和一个服务端构成。
	         * 如果没有服务端则返回new Proxy(binder)，这就是返回一个代理了。
	         */
	        public static ICalClientBinder asInterface(IBinder binder)
	        {
	            if (binder == null) {
	                return null;
	            }
	            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);//查询一个实现IInterface的对象
	            // Same-process calls use the object itself with no parceling; any other binder is
	            // wrapped in a new Proxy on each call.
	            if (iin != null && iin instanceof ICalClientBinder) {
	                return (ICalClientBinder) iin;
	            }
	            return new Proxy(binder);
	        }

	        @Override
	        public IBinder asBinder()
	        {
	            return this;
	        }

	        //onTransact为接口的实现。用于transact的响应。其中的联通服务端。
	        @Override
	        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	        {
	            switch (code)
	            {
	            // INTERFACE_TRANSACTION lets a caller ask which interface this binder implements.
	            case INTERFACE_TRANSACTION: {
	                reply.writeString(DESCRIPTOR);
	                return true;
	            }
	            case TRANSACTION_setPublics: {
	                // enforceInterface throws SecurityException when the token Proxy wrote does
	                // not match DESCRIPTOR.
	                data.enforceInterface(DESCRIPTOR);
	                setPublics(data.createTypedArrayList(CalItem.CREATOR));
	                reply.writeNoException();
	                return true;
	            }
	            case TRANSACTION_setItems: {
	                data.enforceInterface(DESCRIPTOR);
	                // Lists are read in the order Proxy writes them: privateItems, doneItems,
	                // countdownItems.
	                setItems(data.createTypedArrayList(CalItem.CREATOR),data.createTypedArrayList(CalItem.CREATOR),data.createTypedArrayList(CalItem.CREATOR));
	                reply.writeNoException();
	                return true;
	            }
	            }
	            // Other codes go to Binder, which handles its built-in transactions and returns
	            // false for the rest.
	            return super.onTransact(code, data, reply, flags);
	        }

	        /**
	         * Codes start at FIRST_CALL_TRANSACTION, and Proxy and Stub must use the same values
	         * for each method.
	         */
	        static final int TRANSACTION_setPublics = IBinder.FIRST_CALL_TRANSACTION + 0;
	        static final int TRANSACTION_setItems = IBinder.FIRST_CALL_TRANSACTION + 1;

	        private static class Proxy implements ICalClientBinder
	        {
	            private IBinder mRemote;

	            Proxy(IBinder remote)
	            {
	                mRemote = remote;
	            }

	            @Override
	            public IBinder asBinder()
	            {
	                return mRemote;
	            }

	            public String getInterfaceDescriptor()
	            {
	                return DESCRIPTOR;
	            }

	            @Override
	            public void setPublics(List<CalItem> items) throws RemoteException
	            {
	                Parcel _data = Parcel.obtain();
	                Parcel _reply = Parcel.obtain();
	                try {
	                    _data.writeInterfaceToken(DESCRIPTOR);
	                    // writeTypedList writes a marker for a null list, which
	                    // createTypedArrayList on the receiving side reads back as null.
	                    _data.writeTypedList(items);
	                    // Flags 0 make the call synchronous, so it waits for the receiver; false
	                    // means the code went unhandled, and then the default implementation takes
	                    // the call if one is set.
	                    boolean _status = mRemote.transact(Stub.TRANSACTION_setPublics, _data, _reply, 0);
	                    if (!_status && getDefaultImpl() != null) {
	                        getDefaultImpl().setPublics(items);
	                        return;
	                    }
	                    // readException rethrows any exception the receiver recorded, and the
	                    // finally block returns both parcels to the pool on every path.
	                    _reply.readException();
	                } finally {
	                    _reply.recycle();
	                    _data.recycle();
	                }
	            }

	            @Override
	            public void setItems(List<CalItem> privateItems,List<CalItem> doneItems, List<CalItem> countdownItems) throws RemoteException
	            {
	                Parcel _data = Parcel.obtain();
	                Parcel _reply = Parcel.obtain();
	                try {
	                    // The three lists are written in this order, and onTransact must read them
	                    // in the same order.
	                    _data.writeInterfaceToken(DESCRIPTOR);
	                    _data.writeTypedList(privateItems);
	                    _data.writeTypedList(doneItems);
	                    _data.writeTypedList(countdownItems);
	                    boolean _status = mRemote.transact(Stub.TRANSACTION_setItems, _data, _reply, 0);
	                    if (!_status && getDefaultImpl() != null) {
	                        getDefaultImpl().setItems(privateItems,doneItems,countdownItems);
	                        return;
	                    }
	                    _reply.readException();
	                } finally {
	                    _reply.recycle();
	                    _data.recycle();
	                }
	            }

	            /**
	             * Shared by all proxies in the process; setDefaultImpl fills it at most once.
	             */
	            public static ICalClientBinder sDefaultImpl;
	        }

	        /**
	         * Returns true only when no default was set yet and impl is non-null; later calls
	         * cannot replace it.
	         */
	        public static boolean setDefaultImpl(ICalClientBinder impl)
	        {
	            if (Proxy.sDefaultImpl != null) {
	                return false;
	            }
	            if (impl != null) {
	                Proxy.sDefaultImpl = impl;
	                return true;
	            }
	            return false;
	        }

	        public static ICalClientBinder getDefaultImpl()
	        {
	            return Proxy.sDefaultImpl;
	        }
	    }

	    /**
	     * No-op implementation: both setters ignore their lists and asBinder returns null, so no
	     * Binder stands behind it.
	     */
	    class Default implements ICalClientBinder
	    {
	        @Override
	        public IBinder asBinder()
	        {
	            return null;
	        }

	        @Override
	        public void setPublics(List<CalItem> items) throws RemoteException
	        {
	        }

	        @Override
	        public void setItems(List<CalItem> privateItems,List<CalItem> doneItems, List<CalItem> countdownItems) throws RemoteException
	        {
	        }
	    }

	}
