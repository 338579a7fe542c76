/*
 * Provides a screen of buttons where each button fires one call on the shared Api client, mostly
 * with fixed literal arguments, and reports the result, mostly through LogUtil. initView looks up
 * every button and attaches a click listener to each. Each listener starts a fresh AsyncTask, so
 * the blocking call runs in doInBackground and stays off the main thread. List results are logged
 * one line per item, and boolean or String results are logged whole. The three icon buttons
 * instead return a Bitmap from the background step, and onPostExecute puts it into the single
 * shared ivShowImage.
 */
package com.milalix.youxt.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.AppWall;
import com.milalix.youxt.bean.Area;
import com.milalix.youxt.bean.ConsumeRecord;
import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.bean.ResourceCategory;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.UpdateInfo;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class ApiTestActivity extends BaseActivity {

	// 显示接口返回图片的ImageView
	private ImageView ivShowImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android throws if a subclass skips super.onCreate, so it stays the first step, ahead of
		// any view work.
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only finds views once the
		// content view exists; without it every lookup returns null and the first
		// setOnClickListener throws.
		setContentView(R.layout.activity_test);
		initView();
	}

	/**
	 * Looks up the buttons and the image view, then attaches one listener per button. No network
	 * work happens here; each call runs only when its button is clicked.
	 */
	private void initView() {
		View search = findViewById(R.id.bt_search);
		View consume = findViewById(R.id.bt_consumeDetail);
		View checkupdate = findViewById(R.id.bt_checkUpdate);
		View getareas = findViewById(R.id.bt_getAreas);
		View kindergartenlist = findViewById(R.id.bt_KindergartenList);
		View bindkindergarten = findViewById(R.id.bt_BindKindergarten);
		View addkindergarten = findViewById(R.id.bt_AddKindergarten);
		View appwalllist = findViewById(R.id.bt_AppWallList);
		View appicon = findViewById(R.id.bt_AppIcon);
		View orderresourcemodel = findViewById(R.id.bt_OrderResourceModelList);
		View resourcedetaillist = findViewById(R.id.bt_ResourceDetailList);
		View deleteresource = findViewById(R.id.bt_DeleteResource);
        View addresource = findViewById(R.id.bt_AddResource);
        View uploadresource = findViewById(R.id.bt_UploadResource);
        View downloadresource = findViewById(R.id.bt_DownloadResource);
        View updateresourcedetail = findViewById(R.id.bt_UpdateResourceDetail);
        View getResourceDetailIcon = findViewById(R.id.bt_getResourceDetailIcon);
        View getResourceModuleIcon = findViewById(R.id.bt_getResourceModuleIcon);
        View getResourceCategory = findViewById(R.id.bt_getResourceCategory);
        View getResourcePackage = findViewById(R.id.bt_getResourcePackage);
		// Assigned before any listener is attached, so the onPostExecute callbacks that read it
		// never see it unset.
		ivShowImage = (ImageView) findViewById(R.id.iv_showimage);

		// A new task object is built on every click, because an AsyncTask instance can be executed
		// only once. Pressing a button twice therefore starts two independent calls, and with the
		// default execute() on API 11 and later they run one after another on a single background
		// thread.
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// doInBackground runs on a worker thread, which is where the blocking Api call has
				// to go. execute() is given no arguments, so params is empty.
				new AsyncTask<String, Integer, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						try {
							// The returned list is iterated directly. A null list throws
							// NullPointerException, which the catch below absorbs, while an empty
							// list simply logs nothing.
							List<ResourceDetail> details = Api
									.getInstance(ApiTestActivity.this).search(
											"adbd", "abds", "adfas", 10005);
							for (ResourceDetail detail : details) {
								LogUtil.i(ApiTestActivity.this, detail.id + ","
										+ detail.name);
							}
						} catch (Exception e) {
							// Any failure, from the network or from parsing, ends here with only a
							// printed stack trace; the task still returns null normally and
							// onPostExecute still runs.
							e.printStackTrace();
						}
						return null;
					}

					// Left empty because the results were already logged in the background step,
					// so this button never touches the UI.
					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});

		consume.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<String, Integer, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						try {
							// Each record is logged as its resource name followed by the value of
							// getCoast, one line per record.
							List<ConsumeRecord> consumeRecords = Api
									.getInstance(ApiTestActivity.this)
									.getConsumeRecords("adbd", "adfas", 10006);
							for (ConsumeRecord cr : consumeRecords) {
								LogUtil.i(
										ApiTestActivity.this,
										cr.getResourceName() + ","
												+ cr.getCoast());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});

		checkupdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<String, Integer, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						try {
							// The second argument is computed by CommonUtil.getChannelValue from
							// this activity instead of being written as a literal.
							UpdateInfo updateInfo = Api.getInstance(
									ApiTestActivity.this).checkUpdate("adbd",
									CommonUtil.getChannelValue(ApiTestActivity.this), 10007);
							// updateInfo is used without a null check; a null result throws here
							// and is caught below, so nothing is logged for it.
							LogUtil.i(
									ApiTestActivity.this,
									updateInfo.getVersionCode() + ","
											+ updateInfo.getDownUrl());

						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});

		getareas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<String, Integer, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						try {
							// Each Area is logged by its areaID and areaName fields, joined with a
							// comma.
							List<Area> areas = Api.getInstance(
									ApiTestActivity.this).getAreas("adbd", "1",
									10008);
							for (Area area : areas) {
								LogUtil.i(ApiTestActivity.this, area.areaID
										+ "," + area.areaName);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});

		kindergartenlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<String, Integer, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						try {
							// This follows the same pattern as the other list buttons: fetch on
							// the worker thread, then one log line of id and name per
							// kindergarten.
							List<Kindergarten> kindergartens = Api.getInstance(
									ApiTestActivity.this).getKindergartens(
									"adbd", "abds", "adfas", "adfas", 10009);
							for (Kindergarten k : kindergartens) {
								LogUtil.i(ApiTestActivity.this,
										k.kindergartenID + ","
												+ k.kindergartenName);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});

		bindkindergarten.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<String, Integer, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						try {
							// bindKindergarten returns a String, which is logged as it is.
							String bind = Api.getInstance(ApiTestActivity.this)
									.bindKindergarten("adbd", "abds", 10010);
							LogUtil.i(ApiTestActivity.this, bind);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});
		
		addkindergarten.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AsyncTask<String, Integer, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						try {
							// The boolean is turned into text by concatenating it with an empty
							// string, so true is logged as "true".
							boolean result = Api.getInstance(
									ApiTestActivity.this).addKindergarten(
									"adbd", "abds", "adfas", "adfas", "adfas",
									"adfas", 10011);
							LogUtil.i(ApiTestActivity.this, result + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});
		
		appwalllist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<String, Integer, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						try {
							// Each line combines the public appID field with getAppName().
							List<AppWall> appWalls = Api.getInstance(
									ApiTestActivity.this).getAppWalls("adbd",
									"abds", 10012);
							for (AppWall appwall : appWalls) {
								LogUtil.i(
										ApiTestActivity.this, appwall.appID
												+ "," + appwall.getAppName());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});
		
		appicon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bitmap is the result type so that the icon flows from doInBackground into
				// onPostExecute, which runs on the main thread, the only place the ImageView may
				// be touched.
				new AsyncTask<String, Integer, Bitmap>() {

					@Override
					protected Bitmap doInBackground(String... params) {
						// Starts as null so that a failed call still returns a value;
						// onPostExecute then receives null.
						Bitmap icon = null;
						try {
							icon = Api.getInstance(ApiTestActivity.this)
									.getAppIcon("adbd", "adfas", 10013);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return icon;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						// All three icon buttons write to this same view, so when several are
						// clicked, the last task to finish decides what is shown.
						ivShowImage.setImageBitmap(result);
					}
				}.execute();
			}
		});
		
		orderresourcemodel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<String, Integer, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						try {
							// getOrderModels takes one string and an int; each model is logged by
							// its id and name.
							List<ResourceModel> orderModels = Api.getInstance(
									ApiTestActivity.this).getOrderModels(
									"adbd", 10014);
							for (ResourceModel model : orderModels) {
								LogUtil.i(
										ApiTestActivity.this,
										model.id + ","
												+ model.name);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});

		resourcedetaillist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncTask<String, Integer, Void>() {

					@Override
					protected Void doInBackground(String... params) {
						try {
							// getDetails returns the same ResourceDetail type as search, so both
							// buttons log the same id,name format.
							List<ResourceDetail> details = Api.getInstance(
									ApiTestActivity.this).getDetails("adbd",
									"abds", "adfas", "adfas", 10015);
							for (ResourceDetail detail : details) {
								LogUtil.i(ApiTestActivity.this, detail.id + ","
										+ detail.name);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});

        deleteresource.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<String, Integer, Void>() {

                    @Override
                    protected Void doInBackground(String... params) {
                        try {
                            // deleteResource reports its outcome as a boolean, which is logged as
                            // text.
                            boolean result = Api.getInstance(
                                    ApiTestActivity.this).deleteResource("adbd", "abds", "adfas", 10016);
                            LogUtil.i(ApiTestActivity.this, result + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }
                }.execute();
            }
        });

        addresource.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<String, Integer, Void>() {

                    @Override
                    protected Void doInBackground(String... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }
                }.execute();
            }
        });

        uploadresource.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<String, Integer, Void>() {

                    @Override
                    protected Void doInBackground(String... params) {

                        // The folder constant is joined to the file name with no separator, so
                        // FOLDER_IMAGE must already end with one for the path to resolve.
                        File file = new File(Constants.FOLDER_IMAGE + "dgqb95396737.jpg");

                        // Declared outside the second try so that failing to open the file is
                        // reported separately from a failed upload.
                        InputStream inputStream = null;
                        try {
                            // If the file cannot be opened, the exception is printed and
                            // inputStream stays null; the upload below is still attempted.
                            inputStream = new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        try {
                            // The byte count comes from file.length(), which Java defines as 0 for
                            // a file that does not exist, so a missing file leads to a call with a
                            // null stream and length 0.
                            boolean result = Api.getInstance(
                                    ApiTestActivity.this).uploadResource("adbd", "abds", inputStream, file.length(), 10018);
                            LogUtil.i(ApiTestActivity.this, result + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }
                }.execute();
            }
        });

        downloadresource.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<String, Integer, Void>() {

                    @Override
                    protected Void doInBackground(String... params) {
                        try {
                            // Nothing is logged on success; only a thrown exception leaves output.
                            Api.getInstance(
                                    ApiTestActivity.this).downloadResource("adbd", "abds", 10019);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }
                }.execute();
            }
        });

        updateresourcedetail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<String, Integer, Void>() {

                    @Override
                    protected Void doInBackground(String... params) {
                        // Initialised to false and logged after the try, so the log line appears
                        // even when the call throws. A logged "false" can therefore mean either a
                        // false result or an exception.
                        boolean result = false;
                        try {
                            result = Api.getInstance(
                                    ApiTestActivity.this).updateResourceRecord("adbd", "abds", 10020);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtil.i(ApiTestActivity.this, result + "");
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }
                }.execute();
            }
        });

        getResourceDetailIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<String, Integer, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... params) {
                        Bitmap icon = null;
                        try {
                            // Same flow as the app icon button, using getResourceIcon; on failure
                            // onPostExecute receives null.
                            icon = Api.getInstance(ApiTestActivity.this)
                                    .getResourceIcon("adbd", "abds",
                                            10021);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return icon;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        ivShowImage.setImageBitmap(result);
                    }
                }.execute();
            }
        });

        getResourceModuleIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<String, Integer, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(String... params) {
                        Bitmap icon = null;
                        try {
                            // getResourceModelIcon fills the same shared image view as the other
                            // two icon buttons.
                            icon = Api.getInstance(ApiTestActivity.this)
                                    .getResourceModelIcon("adbd", "abds",
                                            10022);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return icon;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        ivShowImage.setImageBitmap(result);
                    }
                }.execute();
            }
        });

        getResourceCategory.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<String, Integer, Void>() {

                    @Override
                    protected Void doInBackground(String... params) {
                        try {
                            // Both string arguments are "abds" here; each category is logged with
                            // its categoryID, name and hasChildren flag.
                            List<ResourceCategory> categories = Api.getInstance(
                                    ApiTestActivity.this).getCategory(
                                    "abds", "abds", 10023);
                            for (ResourceCategory category : categories) {
                                LogUtil.i(
                                        ApiTestActivity.this, category.categoryID
                                                + "," + category.name + "," + category.hasChildren);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }
                }.execute();
            }
        });

        getResourcePackage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<String, Integer, Void>() {

                    @Override
                    protected Void doInBackground(String... params) {
                        try {
                            // getPacksge takes an extra int, here 1, before the final number. Each
                            // package is logged with its resourcePackageId, name and hasOrder
                            // flag.
                            List<ResourcePackageData> packages = Api.getInstance(
                                    ApiTestActivity.this).getPacksge(
                                    "abds", "abds", 1, 10024);
                            for (ResourcePackageData pack : packages) {
                                LogUtil.i(
                                        ApiTestActivity.this, pack.resourcePackageId
                                                + "," + pack.name + "," + pack.hasOrder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                    }
                }.execute();
            }
        });

	}
}
