/*
 * Defines the Binder contract between calendar clients and the calendar service. A client calls
 * methods on Proxy, which writes an interface token, then the arguments into a Parcel, and sends
 * them with a TRANSACTION_ code. On the service side, Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the concrete implementation. The write order in each
 * Proxy method must therefore match the read order in its onTransact case. When transact returns
 * false and a default implementation has been set through setDefaultImpl, Proxy forwards the call
 * to that object instead.
 */
package com.obvarex.calendar.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.ContactBirthday;

import java.util.List;

public interface ICalServiceBinder extends IInterface {
	void register(ICalClientBinder callback) throws RemoteException;

	void unregister(ICalClientBinder callback) throws RemoteException;

	void addItem(CalItem calitem) throws RemoteException;

	void delItem(long id) throws RemoteException;

	void updateItem(CalItem calitem) throws RemoteException;

	void updateItems(List<CalItem> items) throws RemoteException;

	void doneItem(long id, String date) throws RemoteException;
	
	void doneItems(List<CalItem> items, String date) throws RemoteException;
	
	void addContactBirthday(List<ContactBirthday> birthdays) throws RemoteException;

	public static abstract class Stub extends Binder implements
			ICalServiceBinder {
		/**
		 * Every Proxy call writes this string as its interface token, and every onTransact case
		 * checks it with enforceInterface, so changing it on one side only makes each call fail
		 * that check.
		 */
		private static final String DESCRIPTOR = "com.obvarex.calendar.service.ICalServiceBinder";

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface in the same
			// process return it, so asInterface can skip marshalling.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null gives null. A binder from the same process gives the Stub itself, so calls run
		 * directly. Any other binder is wrapped in a new Proxy that marshals each call.
		 */
		public static ICalServiceBinder asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && (iInterface instanceof ICalServiceBinder)) {
				return (ICalServiceBinder) iInterface;
			}
			return new ICalServiceBinder.Stub.Proxy(iBinder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// The interface query is answered with the descriptor before the token check that the
			// second switch applies to every method code.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			}
			switch (code) {
			case TRANSACTION_register:
				data.enforceInterface(DESCRIPTOR);
				register(ICalClientBinder.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_unregister:
				data.enforceInterface(DESCRIPTOR);
				unregister(ICalClientBinder.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_addItem:
				data.enforceInterface(DESCRIPTOR);
				// The leading int is a null flag written by Proxy.addItem: 1 means a CalItem
				// follows, and 0 means the argument was null and nothing else was written.
				addItem(data.readInt() != 0 ? CalItem.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			case TRANSACTION_delItem:
				data.enforceInterface(DESCRIPTOR);
				delItem(data.readLong());
				reply.writeNoException();
				return true;
			case TRANSACTION_updateItem:
				data.enforceInterface(DESCRIPTOR);
				updateItem(data.readInt() != 0 ? CalItem.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			case TRANSACTION_updateItems:
				data.enforceInterface(DESCRIPTOR);
				// createTypedArrayList reads the format of Parcel.writeTypedList, so a null list
				// sent by the proxy arrives here as null rather than as an empty list.
				updateItems(data.createTypedArrayList(CalItem.CREATOR));
				reply.writeNoException();
				return true;
			case TRANSACTION_doneItem:
				data.enforceInterface(DESCRIPTOR);
				doneItem(data.readLong(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_doneItems:
				data.enforceInterface(DESCRIPTOR);
				// The list is read before the date string because Proxy.doneItems writes them in
				// that order; swapping either side corrupts both arguments.
				doneItems(data.createTypedArrayList(CalItem.CREATOR), data.readString());
				reply.writeNoException();
				return true;				
			case TRANSACTION_addContactBirthday:
				data.enforceInterface(DESCRIPTOR);
				addContactBirthday(data.createTypedArrayList(ContactBirthday.CREATOR));
				reply.writeNoException();
				return true;	
			}
			// Codes that no case handles fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side marshaller. It passes the TRANSACTION_ constants below to transact, so the
		 * service runs the matching method.
		 */
		private static class Proxy implements ICalServiceBinder {
			private IBinder mRemote;
			/**
			 * Static, so one fallback object is shared by every Proxy instance; setDefaultImpl
			 * assigns it.
			 */
			public static ICalServiceBinder sDefaultImpl;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public void addItem(CalItem item) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (item != null) {
						_data.writeInt(1);
						item.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flags 0 make this a two-way call that waits for the service to return. A
					// false status with a default implementation set sends the call to that
					// implementation instead.
					boolean _status = this.mRemote.transact(Stub.TRANSACTION_addItem, _data, _reply, 0);
					if (_status || ICalServiceBinder.Stub.getDefaultImpl() == null) {
						// readException rethrows any exception the service wrote into the reply;
						// otherwise it consumes the no-exception marker written by onTransact.
						_reply.readException();
						return;
					}
					ICalServiceBinder.Stub.getDefaultImpl().addItem(item);
				} finally {
					// Both parcels are recycled in finally, so they go back to the pool even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public void delItem(long id) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(id); // long
					boolean _status = this.mRemote.transact(Stub.TRANSACTION_delItem, _data, _reply, 0);
					if (_status || ICalServiceBinder.Stub.getDefaultImpl() == null) {
						_reply.readException();
						return;
					}
					ICalServiceBinder.Stub.getDefaultImpl().delItem(id);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void updateItem(CalItem item) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (item != null) {
						_data.writeInt(1);
						item.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					boolean _status = this.mRemote.transact(Stub.TRANSACTION_updateItem, _data, _reply, 0);
					if (_status
							|| ICalServiceBinder.Stub.getDefaultImpl() == null) {
						_reply.readException();
						return;
					}
					ICalServiceBinder.Stub.getDefaultImpl().updateItem(item);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public void updateItems(List<CalItem> items) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(items);
					boolean _status = this.mRemote.transact(Stub.TRANSACTION_updateItems, _data, _reply, 0);
					if (_status || ICalServiceBinder.Stub.getDefaultImpl() == null) {
						_reply.readException();
						return;
					}
					ICalServiceBinder.Stub.getDefaultImpl().updateItems(items);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public void doneItem(long id, String date) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(id); // long
					_data.writeString(date);
					boolean _status = this.mRemote.transact(Stub.TRANSACTION_doneItem, _data, _reply, 0);
					if (_status
							|| ICalServiceBinder.Stub.getDefaultImpl() == null) {
						_reply.readException();
						return;
					}
					ICalServiceBinder.Stub.getDefaultImpl().doneItem(
							id,
							date);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public void doneItems(List<CalItem> items, String date)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(items);
					_data.writeString(date);
					boolean _status = this.mRemote.transact(Stub.TRANSACTION_doneItems, _data, _reply, 0);
					if (_status
							|| ICalServiceBinder.Stub.getDefaultImpl() == null) {
						_reply.readException();
						return;
					}
					ICalServiceBinder.Stub.getDefaultImpl().doneItems(
							items,
							date);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public void addContactBirthday(List<ContactBirthday> birthdays)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(birthdays);
					boolean _status = this.mRemote.transact(Stub.TRANSACTION_addContactBirthday, _data, _reply, 0);
					if (_status
							|| ICalServiceBinder.Stub.getDefaultImpl() == null) {
						_reply.readException();
						return;
					}
					ICalServiceBinder.Stub.getDefaultImpl().addContactBirthday(
							birthdays);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IBinder asBinder(){
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void register(ICalClientBinder callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which the Stub side turns back
					// into a null ICalClientBinder through asInterface.
					IBinder binder = null;
					if (callback != null) {
						binder = callback.asBinder();
					}
					// Sending the callback's binder lets the service call back into this process
					// through ICalClientBinder.
					_data.writeStrongBinder(binder);
					boolean _status = this.mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
					if (_status || Stub.getDefaultImpl() == null) {
						_reply.readException();
					} else {
						Stub.getDefaultImpl().register(callback);
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregister(ICalClientBinder callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					IBinder binder = null;
					if (callback != null) {
						binder = callback.asBinder();
					}
					_data.writeStrongBinder(binder);
					boolean _status = this.mRemote.transact(Stub.TRANSACTION_unregister, _data, _reply, 0);
					if (_status || Stub.getDefaultImpl() == null) {
						_reply.readException();
					} else {
						Stub.getDefaultImpl().unregister(callback);
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes start at 1 and must stay unique. Stub and Proxy both use these constants.
		 */
		static final int TRANSACTION_addItem = 3;
		/**
		 * The codes run from 1 to 9, and each one is handled by exactly one case in onTransact; a
		 * new method needs a new code in both the Stub switch and its Proxy method.
		 */
		static final int TRANSACTION_delItem = 4;
		static final int TRANSACTION_doneItem = 7;
		static final int TRANSACTION_doneItems = 8;
		static final int TRANSACTION_register = 1;
		static final int TRANSACTION_unregister = 2;
		static final int TRANSACTION_updateItem = 5;
		static final int TRANSACTION_addContactBirthday = 9;

		static final int TRANSACTION_updateItems = 6;

		/**
		 * The first non-null implementation wins. Any later call, and any call with null, returns
		 * false and leaves the stored implementation unchanged.
		 */
		public static boolean setDefaultImpl(ICalServiceBinder impl) {
			if (Proxy.sDefaultImpl == null && impl != null) {
				Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public static ICalServiceBinder getDefaultImpl() {
			return ICalServiceBinder.Stub.Proxy.sDefaultImpl;
		}
	}

	/**
	 * Every method does nothing and asBinder returns null, so an instance passed to setDefaultImpl
	 * turns failed transactions into silent no-ops.
	 */
	public static class Default implements ICalServiceBinder {
		@Override
		public void addItem(CalItem calitem) {
		}

		@Override
		public void delItem(long id) throws RemoteException {
		}

		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void doneItem(long id, String date) throws RemoteException {
		}

		@Override
		public void register(ICalClientBinder callback) {
		}

		@Override
		public void unregister(ICalClientBinder callback) {
		}

		@Override
		public void updateItem(CalItem calitem) {
		}

		@Override
		public void updateItems(List<CalItem> items) {
		}

		@Override
		public void doneItems(List<CalItem> items, String date)
				throws RemoteException {
			
		}

		@Override
		public void addContactBirthday(List<ContactBirthday> birthdays)
				throws RemoteException {
			
		}
	}

}
